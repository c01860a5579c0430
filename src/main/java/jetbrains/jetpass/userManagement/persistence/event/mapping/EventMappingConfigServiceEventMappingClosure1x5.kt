/*
 * Provides a mutable property reference for redirectUri on XdService, which holds a single
 * nullable String; the root mapping pairs it with the getLicenseSettings reference.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigServiceEventMappingClosure1x5 : MutablePropertyReference1Impl(
    XdService::class.java,
    "redirectUri",
    "getRedirectUri()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdService).redirectUri

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdService).redirectUri = value as String?
    }
}
