/*
 * Read-only reference to XdBaseUserGroup.parentGroup; it overrides only get, which casts the
 * receiver and returns its parent group, so it offers no setter.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdBaseUserGroupBeforeFlushClosure11 : PropertyReference1Impl(XdBaseUserGroup::class.java, "parentGroup", "getParentGroup()Ljetbrains/jetpass/userManagement/persistence/dnq/XdBaseUserGroup;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).parentGroup
    }
}
