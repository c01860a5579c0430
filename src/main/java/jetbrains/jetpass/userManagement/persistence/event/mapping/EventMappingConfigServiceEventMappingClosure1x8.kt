/*
 * Provides a function reference to Service.getBaseUrls with one argument; invoking it on a Service
 * returns the base URLs as an Iterable of String, or null.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigServiceEventMappingClosure1x8 :
    FunctionReferenceImpl(1, Service::class.java, "getBaseUrls", "getBaseUrls()Ljava/lang/Iterable;", 0),
    (Service) -> Any? {
    override fun invoke(service: Service): Iterable<String>? = service.baseUrls
}
