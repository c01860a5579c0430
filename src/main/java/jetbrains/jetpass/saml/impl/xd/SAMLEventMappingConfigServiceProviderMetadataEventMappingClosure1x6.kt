/*
 * Wraps getName of ServiceProviderMetadata as one shared one-argument function object.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x6 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "getName", "getName()Ljava/lang/String;", 0),
    (ServiceProviderMetadata) -> Any? {
    /**
     * Returns the getter's value unchanged, null included.
     */
    override fun invoke(p1: ServiceProviderMetadata): String? {
        return p1.name
    }
}
