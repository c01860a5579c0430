/*
 * Function reference of arity one to Service.getSecret; invoke returns the service's secret
 * string, typed as Any?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigRootServiceEventMappingClosure1x15 : FunctionReferenceImpl(1, Service::class.java, "getSecret", "getSecret()Ljava/lang/String;", 0), Function1<Service, Any?> {
    override fun invoke(p1: Service) = p1.secret
}
