/*
 * Wraps getFullNameAttributeName of ServiceProviderMetadata as one shared one-argument function
 * object.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The constructor arguments give arity 1, the owner ServiceProviderMetadata, the getter name and
 * its JVM signature.
 */
internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x18 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "getFullNameAttributeName", "getFullNameAttributeName()Ljava/lang/String;", 0),
    (ServiceProviderMetadata) -> Any? {
    override fun invoke(p1: ServiceProviderMetadata): String? {
        return p1.fullNameAttributeName
    }
}
