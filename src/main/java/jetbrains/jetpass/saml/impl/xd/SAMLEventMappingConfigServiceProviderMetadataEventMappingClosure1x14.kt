/*
 * Wraps isLogoutResponseSupported of ServiceProviderMetadata as one shared one-argument function
 * object that reads the flag from a given metadata instance.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x14 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "isLogoutResponseSupported", "isLogoutResponseSupported()Ljava/lang/Boolean;", 0),
    (ServiceProviderMetadata) -> Any? {
    /**
     * The result is a nullable Boolean, so null passes through.
     */
    override fun invoke(p1: ServiceProviderMetadata): Boolean? {
        return p1.isLogoutResponseSupported
    }
}
