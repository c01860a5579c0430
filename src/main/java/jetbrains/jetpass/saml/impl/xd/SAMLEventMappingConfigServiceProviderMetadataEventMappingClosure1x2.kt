/*
 * Wraps getId of ServiceProviderMetadata as one shared one-argument function object; invoke
 * returns the id, or null when the getter yields null.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x2 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "getId", "getId()Ljava/lang/String;", 0),
    (ServiceProviderMetadata) -> Any? {
    override fun invoke(p1: ServiceProviderMetadata): String? = p1.id
}
