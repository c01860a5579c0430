/*
 * Supplies a configuration callback that fills a TypeDescriptorBuilder relating
 * XdServiceProviderMetadata entities to the ServiceProviderMetadata API type. The single invoke
 * method makes eleven map calls on the given builder, each passing two consecutively numbered
 * objects, so the builder ends up configured by exactly those pairs in the listed order. The
 * object keeps no state, so the same instance can be reused for any builder.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptorBuilder

/**
 * Implementing the function type directly lets this object be passed wherever a
 * (TypeDescriptorBuilder) -> Unit callback is expected.
 */
internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure : (TypeDescriptorBuilder<XdServiceProviderMetadata, out ServiceProviderMetadata>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdServiceProviderMetadata, out ServiceProviderMetadata>) {
        with(builder) {
            // Arguments pair odd with even suffixes, 1x1 with 1x2 through 1x21 with 1x22; a new
            // mapping means adding another such pair.
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x1, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x2)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x3, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x4)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x5, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x6)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x7, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x8)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x9, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x10)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x11, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x12)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x13, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x14)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x15, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x16)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x17, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x18)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x19, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x20)
            map(SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x21, SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x22)
        }
    }
}
