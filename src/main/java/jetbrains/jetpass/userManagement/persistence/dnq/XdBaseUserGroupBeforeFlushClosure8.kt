/*
 * Mutable reference to XdBaseUserGroup.resource: get reads the receiver's resource, and set writes
 * a new one after casting.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdBaseUserGroupBeforeFlushClosure8 : MutablePropertyReference1Impl(XdBaseUserGroup::class.java, "resource", "getResource()Ljetbrains/jetpass/userManagement/persistence/dnq/XdResource;", 0) {
    /**
     * A receiver that is not an XdBaseUserGroup fails the cast before the property is read.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).resource
    }

    /**
     * The resource is required: the value must be an XdResource.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserGroup).resource = value as XdResource
    }
}
