/*
 * Declares two Spring beans, each a TypeDescriptor built by buildTypeDescriptor from a SAML
 * persistence entity's companion and its matching REST client API class, so the entity's events
 * can be mapped to the API type.
 */
package jetbrains.jetpass.auth.module.saml.dnq.dao

import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlAuthModule
import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlUserDetails
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlAuthModule
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.buildTypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapExternalAuthModule
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class SamlAuthModuleEventMappingConfig {
    @Bean
    fun samlAuthModuleEventMapping(): TypeDescriptor = buildTypeDescriptor<XdSamlAuthModule, SamlAuthModule>(
            XdSamlAuthModule.Companion,
            SamlAuthModule::class
    ) {
        // Applies the shared external-auth-module mappings before the SAML-specific property pairs
        // below.
        mapExternalAuthModule()
        map(XdSamlAuthModule::isEmailVerified, SamlAuthModule::isEmailVerified)
        // The stored button file is paired with the API's icon URL getter, so the two names
        // differ.
        map(XdSamlAuthModule::buttonFile, SamlAuthModule::getIconUrl)
        // The entity's key pairs with the API key store.
        map(XdSamlAuthModule::key, SamlAuthModule::getKeyStore)
    }

    @Bean
    fun samlUserDetailsEventMapping(): TypeDescriptor = buildTypeDescriptor<XdSamlUserDetails, SamlUserDetails>(
            XdSamlUserDetails.Companion,
            SamlUserDetails::class
    ) {
        // Only the shared user-details mappings are applied; no SAML-specific properties are
        // added.
        mapUserDetails()
    }
}
