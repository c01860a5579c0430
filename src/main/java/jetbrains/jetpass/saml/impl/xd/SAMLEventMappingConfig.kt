/*
 * Registers two Spring beans, each a TypeDescriptor built by buildTypeDescriptor that pairs an Xd
 * persistence entity type with its SAML API interface. The identity provider descriptor is filled
 * by an inline block of map calls, each linking one entity property to one API getter. The service
 * provider descriptor is given a separate closure object in place of a block.
 */
package jetbrains.jetpass.saml.impl.xd

import jetbrains.jetpass.saml.api.IdentityProviderMetadata
import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.buildTypeDescriptor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class SAMLEventMappingConfig {

    @Bean
    open fun identityProviderMetadataEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdIdentityProviderMetadata, IdentityProviderMetadata::class) {
            map(XdIdentityProviderMetadata::entityId, IdentityProviderMetadata::entityId)
            // Names differ across the pairs: entity history backs the API aliases, key backs
            // keyStore, and uuid backs the id.
            map(XdIdentityProviderMetadata::history, IdentityProviderMetadata::getAliases)
            map(XdIdentityProviderMetadata::key, IdentityProviderMetadata::keyStore)
            map(XdIdentityProviderMetadata::name, IdentityProviderMetadata::name)
            map(XdIdentityProviderMetadata::nameIdType, IdentityProviderMetadata::defaultNameIdType)
            map(XdIdentityProviderMetadata::uuid, IdentityProviderMetadata::getId)
        }
    }

    @Bean
    open fun serviceProviderMetadataEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(
            XdServiceProviderMetadata,
            ServiceProviderMetadata::class,
            SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure
        )
    }
}
