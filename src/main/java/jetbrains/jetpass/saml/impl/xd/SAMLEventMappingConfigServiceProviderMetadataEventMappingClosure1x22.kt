/*
 * Wraps getGroupsAttributeName of ServiceProviderMetadata as one shared one-argument function
 * object.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x22 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "getGroupsAttributeName", "getGroupsAttributeName()Ljava/lang/String;", 0),
    (ServiceProviderMetadata) -> Any? {
    /**
     * It calls the interface getter, so it works on any ServiceProviderMetadata implementation and
     * not only XdServiceProviderMetadata; null passes through.
     */
    override fun invoke(p1: ServiceProviderMetadata): String? {
        return p1.groupsAttributeName
    }
}
