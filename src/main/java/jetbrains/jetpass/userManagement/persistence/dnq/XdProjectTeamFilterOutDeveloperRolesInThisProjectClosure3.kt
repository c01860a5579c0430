/*
 * Singleton mutable property reference to XdProjectRole.project, letting callers read or assign
 * the project that a project role belongs to.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectTeamFilterOutDeveloperRolesInThisProjectClosure3 : MutablePropertyReference1Impl(
    XdProjectRole::class.java,
    "project",
    "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).project

    /**
     * Both casts are non-null, so a wrong receiver, or a null or non-XdProject value, throws
     * before the project is assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).project = value as XdProject
    }
}
