/*
 * Mutable property reference to XdProjectTeam.project; get returns the team's XdProject and set
 * replaces it, casting receiver and value without checks.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectTeamClosure2 : MutablePropertyReference1Impl(
        XdProjectTeam::class.java, "project",
        "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectTeam).project

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectTeam).project = value as XdProject
    }
}
