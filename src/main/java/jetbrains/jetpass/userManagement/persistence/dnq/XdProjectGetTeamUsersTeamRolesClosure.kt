/*
 * Mutable property reference to XdProjectRole.project; get returns the owning XdProject and set
 * reassigns it, casting the value to XdProject so other types throw.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectGetTeamUsersTeamRolesClosure : MutablePropertyReference1Impl(
        XdProjectRole::class.java, "project",
        "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).project

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).project = value as XdProject
    }
}
