/*
 * Wraps getLoginAttributeName of ServiceProviderMetadata as one shared function object that takes
 * a metadata instance and returns the attribute name.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x16 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "getLoginAttributeName", "getLoginAttributeName()Ljava/lang/String;", 0),
    (ServiceProviderMetadata) -> Any? {
    /**
     * Null from the getter is returned as is.
     */
    override fun invoke(p1: ServiceProviderMetadata): String? {
        return p1.loginAttributeName
    }
}
