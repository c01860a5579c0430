/*
 * Provides a function reference to Service.getIconUrl, which returns the nullable icon URL string
 * when invoked on a Service.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigServiceEventMappingClosure1x2 :
    FunctionReferenceImpl(1, Service::class.java, "getIconUrl", "getIconUrl()Ljava/lang/String;", 0),
    (Service) -> Any? {
    override fun invoke(service: Service): String? = service.iconUrl
}
