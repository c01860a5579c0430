/*
 * Wraps the getAssertionConsumerUrl getter of ServiceProviderMetadata as one shared one-argument
 * function object, usable wherever a (ServiceProviderMetadata) -> Any? is expected.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x12 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "getAssertionConsumerUrl", "getAssertionConsumerUrl()Ljava/lang/String;", 0),
    (ServiceProviderMetadata) -> Any? {
    /**
     * Returns the URL unchanged, null included.
     */
    override fun invoke(p1: ServiceProviderMetadata): String? {
        return p1.assertionConsumerUrl
    }
}
