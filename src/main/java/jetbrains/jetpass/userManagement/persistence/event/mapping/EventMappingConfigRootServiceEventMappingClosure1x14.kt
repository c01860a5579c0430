/*
 * Mutable property reference to XdRootService.secretHash, letting generic mapping code read or
 * assign the stored hash string on an untyped receiver.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigRootServiceEventMappingClosure1x14 : MutablePropertyReference1Impl(XdRootService::class.java, "secretHash", "getSecretHash()Ljava/lang/String;", 0) {
    override fun get(_this: Any?) = (_this as XdRootService).secretHash


    /**
     * A null value throws here because the cast targets non-null String.
     */
    override fun set(_this: Any?, value: Any?) {
        (_this as XdRootService).secretHash = (value as String)
    }
}
