/*
 * Mutable reference to XdBaseUserGroup.resource; get returns the receiver's resource.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdBaseUserGroupBeforeFlushResourceOwnerClosure : MutablePropertyReference1Impl(XdBaseUserGroup::class.java, "resource", "getResource()Ljetbrains/jetpass/userManagement/persistence/dnq/XdResource;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).resource
    }

    /**
     * Both arguments are cast before the assignment, so a receiver of another type, or a null or
     * non-XdResource value, throws and nothing is written.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserGroup).resource = value as XdResource
    }
}
