/*
 * Declares two Spring beans that tell the event-mapping layer how the JBA auth module and user
 * details entities line up with their REST client API types. Each bean builds a descriptor from an
 * entity and an API class, then applies the shared mapping helpers.
 */
package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAUserDetails
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.buildTypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapExternalAuthModule
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class JBAEventMappingConfig {

    @Bean
    fun jbaAuthModuleEventMapping() = buildTypeDescriptor(
            XdJBAAuthModule,
            JBAAuthModule::class) {
        // Applies the common external-auth-module mappings first, then adds the JBA-specific
        // properties below.
        mapExternalAuthModule(this)
        map(XdJBAAuthModule::changePasswordUri, JBAAuthModule::getChangePasswordUri)
        // The names differ on each side: `key` pairs with the API's key store getter.
        map(XdJBAAuthModule::key, JBAAuthModule::getKeyStore)
        map(XdJBAAuthModule::register, JBAAuthModule::isRegistrationEnabled)
        map(XdJBAAuthModule::savePassword, null)
    }

    @Bean
    fun jbaUserDetailsEventMapping() = buildTypeDescriptor(
            XdJBAUserDetails,
            JBAUserDetails::class) {
        // Uses only the shared user-details mappings, with no JBA-specific fields added.
        mapUserDetails(this)
    }
}
