/*
 * Mutable property reference to XdProjectRole.role, letting callers read or replace the XdRole
 * linked to a project role through untyped get and set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectGetTeamGroupsGroupsClosure : MutablePropertyReference1Impl(
        XdProjectRole::class.java, "role", "getRole()Ljetbrains/jetpass/userManagement/persistence/dnq/XdRole;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).role

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).role = value as XdRole
    }
}
