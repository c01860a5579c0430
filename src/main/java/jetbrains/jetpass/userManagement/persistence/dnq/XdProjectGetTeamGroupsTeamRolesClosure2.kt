/*
 * Mutable property reference to XdProjectRole.role; get returns the linked XdRole and set replaces
 * it, casting the value to XdRole first.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectGetTeamGroupsTeamRolesClosure2 : MutablePropertyReference1Impl(
        XdProjectRole::class.java, "role", "getRole()Ljetbrains/jetpass/userManagement/persistence/dnq/XdRole;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).role

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).role = value as XdRole
    }
}
