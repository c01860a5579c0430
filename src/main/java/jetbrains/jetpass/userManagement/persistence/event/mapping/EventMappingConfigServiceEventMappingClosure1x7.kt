/*
 * Provides a mutable property reference for baseUrl on XdService; get returns the single nullable
 * String, and set writes one after casting the receiver to XdService and the value to String?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigServiceEventMappingClosure1x7 : MutablePropertyReference1Impl(
    XdService::class.java,
    "baseUrl",
    "getBaseUrl()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdService).baseUrl

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdService).baseUrl = value as String?
    }
}
