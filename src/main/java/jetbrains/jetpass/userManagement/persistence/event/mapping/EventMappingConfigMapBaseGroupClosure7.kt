/*
 * Singleton mutable property reference to XdBaseUserGroup.resource, reading and writing it through
 * casts of the untyped receiver and value.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapBaseGroupClosure7 : MutablePropertyReference1Impl(
    XdBaseUserGroup::class.java, "resource",
    "getResource()Ljetbrains/jetpass/userManagement/persistence/dnq/XdResource;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).resource

    /**
     * The value cast is non-null, so setting null throws rather than clearing the resource.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserGroup).resource = value as XdResource
    }
}
