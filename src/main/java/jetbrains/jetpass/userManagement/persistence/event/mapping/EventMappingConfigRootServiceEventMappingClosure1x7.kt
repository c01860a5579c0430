/*
 * Function reference of arity one to Service.getRedirectUris; invoke returns the service's
 * redirect URIs iterable, typed as Any?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigRootServiceEventMappingClosure1x7 : FunctionReferenceImpl(1, Service::class.java, "getRedirectUris", "getRedirectUris()Ljava/lang/Iterable;", 0), Function1<Service, Any?> {
    override fun invoke(p1: Service) = p1.redirectUris
}
