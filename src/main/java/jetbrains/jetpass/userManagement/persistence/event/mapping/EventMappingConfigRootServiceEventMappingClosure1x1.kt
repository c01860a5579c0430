/*
 * Exposes XdRootService.hostService as a singleton mutable property reference, so generic mapping
 * code can read or assign the host service on an untyped receiver.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigRootServiceEventMappingClosure1x1 : MutablePropertyReference1Impl(XdRootService::class.java, "hostService", "getHostService()Ljetbrains/jetpass/userManagement/persistence/dnq/XdService;", 0) {
    override fun get(_this: Any?) = (_this as XdRootService).hostService


    /**
     * Both casts are checked only at run time: a receiver that is not an XdRootService, or a null
     * value, throws instead of assigning.
     */
    override fun set(_this: Any?, value: Any?) {
        (_this as XdRootService).hostService = (value as XdService)
    }
}
