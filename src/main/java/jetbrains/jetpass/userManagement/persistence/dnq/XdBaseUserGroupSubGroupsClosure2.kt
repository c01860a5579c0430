/*
 * Mutable reference to parentGroup on XdUserGroup rather than XdBaseUserGroup; get returns the
 * current parent.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdBaseUserGroupSubGroupsClosure2 : MutablePropertyReference1Impl(XdUserGroup::class.java, "parentGroup", "getParentGroup()Ljetbrains/jetpass/userManagement/persistence/dnq/XdBaseUserGroup;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdUserGroup).parentGroup
    }

    /**
     * The value is cast to a non-null XdBaseUserGroup, so this setter cannot clear the parent,
     * because null fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUserGroup).parentGroup = value as XdBaseUserGroup
    }
}
