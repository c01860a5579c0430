/*
 * Serves as a one-argument function reference to ServiceProviderMetadata.getEntityId, usable both
 * as reflection metadata and as a plain function from metadata to value.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to ServiceProviderMetadata.getEntityId
internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x10 :
    FunctionReferenceImpl(1, ServiceProviderMetadata::class.java, "getEntityId", "getEntityId()Ljava/lang/String;", 0),
    (ServiceProviderMetadata) -> Any? {

    /**
     * Reads entityId straight from the metadata; the declared result may be null.
     */
    override fun invoke(metadata: ServiceProviderMetadata): String? = metadata.entityId
}
