/*
 * Wraps getAliases of ServiceProviderMetadata as one shared function object that returns the
 * metadata's aliases as an Iterable of Alias.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.api.Alias
import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x4 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "getAliases", "getAliases()Ljava/lang/Iterable;", 0),
    (ServiceProviderMetadata) -> Any? {
    /**
     * Null passes through unchanged.
     */
    override fun invoke(p1: ServiceProviderMetadata): Iterable<Alias>? {
        return p1.aliases
    }
}
