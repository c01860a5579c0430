/*
 * Mutable reference to XdBaseUserGroup.resource, with the same get and set as the other resource
 * references.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdBaseUserGroupBeforeFlushClosure9 : MutablePropertyReference1Impl(XdBaseUserGroup::class.java, "resource", "getResource()Ljetbrains/jetpass/userManagement/persistence/dnq/XdResource;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).resource
    }

    /**
     * The value is cast to a non-null XdResource, so null fails the cast and leaves resource
     * unchanged.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserGroup).resource = value as XdResource
    }
}
