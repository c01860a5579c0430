/*
 * Provides a mutable property reference for secretSalt on XdService, given as the second argument
 * to mapSecret; set casts the receiver to XdService and the value to String?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigServiceEventMappingClosure1x15 : MutablePropertyReference1Impl(
    XdService::class.java,
    "secretSalt",
    "getSecretSalt()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdService).secretSalt

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdService).secretSalt = value as String?
    }
}
