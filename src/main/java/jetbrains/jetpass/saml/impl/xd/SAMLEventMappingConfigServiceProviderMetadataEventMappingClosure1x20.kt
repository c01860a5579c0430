/*
 * Wraps getEmailAttributeName of ServiceProviderMetadata as one shared function object, alongside
 * the mutable emailAttributeName reference on XdServiceProviderMetadata.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x20 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "getEmailAttributeName", "getEmailAttributeName()Ljava/lang/String;", 0),
    (ServiceProviderMetadata) -> Any? {
    /**
     * Null passes through.
     */
    override fun invoke(p1: ServiceProviderMetadata): String? {
        return p1.emailAttributeName
    }
}
