/*
 * Provides a function reference to Service.getSecret that returns the secret string or null, and
 * the root mapping passes it to mapSecret.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigServiceEventMappingClosure1x14 :
    FunctionReferenceImpl(1, Service::class.java, "getSecret", "getSecret()Ljava/lang/String;", 0),
    (Service) -> Any? {
    override fun invoke(service: Service): String? = service.secret
}
