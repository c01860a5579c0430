/*
 * Registers two Spring beans that each pair a persistent Google entity type with its REST client
 * API class as a TypeDescriptor. Each one applies a shared mapping helper first, then adds the
 * Google-specific properties.
 */
package jetbrains.jetpass.auth.module.google.dnq.dao

import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleAuthModule
import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleUserDetails
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleAuthModule
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.buildTypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapExternalOAuth2Module
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class GoogleEventMappingConfig {

    @Bean
    fun googleAuthModuleEventMapping(): TypeDescriptor = buildTypeDescriptor(XdGoogleAuthModule, GoogleAuthModule::class)
    {
        mapExternalOAuth2Module()
        // Passing null as the second argument means usesOldReturnUri has no GoogleAuthModule
        // getter paired with it.
        map(XdGoogleAuthModule::usesOldReturnUri, null)
    }

    @Bean
    fun googleUserDetailsEventMapping(): TypeDescriptor = buildTypeDescriptor(XdGoogleUserDetails, GoogleUserDetails::class)
    {
        mapUserDetails()
        // The names differ here (urlAvatar vs getAvatar), so this pair is listed explicitly.
        map(XdGoogleUserDetails::urlAvatar, GoogleUserDetails::getAvatar)
    }
}
