/*
 * Mutable property reference to XdRootService.redirectUri, letting mapping code read or assign the
 * single stored redirect URI string.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigRootServiceEventMappingClosure1x6 : MutablePropertyReference1Impl(XdRootService::class.java, "redirectUri", "getRedirectUri()Ljava/lang/String;", 0) {
    override fun get(_this: Any?) = (_this as XdRootService).redirectUri


    /**
     * Null cannot be assigned through this reference: the cast to non-null String throws.
     */
    override fun set(_this: Any?, value: Any?) {
        (_this as XdRootService).redirectUri = (value as String)
    }
}
