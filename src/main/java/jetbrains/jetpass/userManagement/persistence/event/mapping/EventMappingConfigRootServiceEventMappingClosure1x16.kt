/*
 * Mutable property reference to XdRootService.secretSalt, letting generic mapping code read or
 * assign the stored salt string on an untyped receiver.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigRootServiceEventMappingClosure1x16 : MutablePropertyReference1Impl(XdRootService::class.java, "secretSalt", "getSecretSalt()Ljava/lang/String;", 0) {
    override fun get(_this: Any?) = (_this as XdRootService).secretSalt


    /**
     * Passing null throws, since the value is cast to non-null String.
     */
    override fun set(_this: Any?, value: Any?) {
        (_this as XdRootService).secretSalt = (value as String)
    }
}
