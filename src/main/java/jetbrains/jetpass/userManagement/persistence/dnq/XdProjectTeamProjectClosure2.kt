/*
 * Singleton mutable property reference to XdProject.team, so a project's team can be read or
 * assigned through one object.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectTeamProjectClosure2 : MutablePropertyReference1Impl(
    XdProject::class.java,
    "team",
    "getTeam()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProjectTeam;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProject).team

    /**
     * Casting to non-null XdProjectTeam makes a null or wrongly typed value throw instead of
     * clearing the team.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProject).team = value as XdProjectTeam
    }
}
