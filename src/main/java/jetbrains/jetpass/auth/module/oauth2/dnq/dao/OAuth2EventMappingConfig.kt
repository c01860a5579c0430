/*
 * Declares two Spring beans, each a TypeDescriptor from buildTypeDescriptor that pairs a persisted
 * entity type with its REST client class and lists which properties correspond. Each descriptor
 * applies a shared mapping helper first, then adds the properties specific to its type.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.dao

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2UserDetails
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.buildTypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapExternalOAuth2Module
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class OAuth2EventMappingConfig {
    @Bean
    fun oauth2AuthModuleEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdOAuth2AuthModule, OAuth2AuthModule::class) {
            // The shared external OAuth2 module mappings are applied before the OAuth2-only
            // properties below.
            mapExternalOAuth2Module()
            // Persisted only; there is no counterpart in the REST entity
            map(XdOAuth2AuthModule::usesOldReturnUri, null)
            map(XdOAuth2AuthModule::isEmailVerifiedByDefault, OAuth2AuthModule::isEmailVerifiedByDefault)
            // The persisted property and the REST getter have different names, so the pairing has
            // to be stated explicitly.
            map(XdOAuth2AuthModule::buttonFile, OAuth2AuthModule::getIconUrl)
        }
    }

    @Bean
    fun oauth2UserDetailsEventMapping(): TypeDescriptor {
        return buildTypeDescriptor(XdOAuth2UserDetails, OAuth2UserDetails::class) {
            // The common user details mappings come first; the avatar URL is the only
            // OAuth2-specific property added.
            mapUserDetails()
            map(XdOAuth2UserDetails::urlAvatar, OAuth2UserDetails::getAvatar)
        }
    }
}
