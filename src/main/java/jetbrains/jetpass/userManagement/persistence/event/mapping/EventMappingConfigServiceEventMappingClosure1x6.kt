/*
 * Provides a function reference to Service.getRedirectUris that returns an Iterable of String, or
 * null, when invoked on a Service.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigServiceEventMappingClosure1x6 :
    FunctionReferenceImpl(1, Service::class.java, "getRedirectUris", "getRedirectUris()Ljava/lang/Iterable;", 0),
    (Service) -> Any? {
    override fun invoke(service: Service): Iterable<String>? = service.redirectUris
}
