/*
 * Mutable property reference to XdProjectRole.holder, the XdAuthorityHolder of a project role; set
 * casts the value, so any other argument type throws ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectGetTeamGroupsGroupsClosure2 : MutablePropertyReference1Impl(
        XdProjectRole::class.java, "holder",
        "getHolder()Ljetbrains/jetpass/userManagement/persistence/dnq/XdAuthorityHolder;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).holder

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).holder = value as XdAuthorityHolder
    }
}
