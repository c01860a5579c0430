/*
 * Declares two Spring beans, each building a TypeDescriptor that pairs a stored OpenID entity type
 * with its REST API class. Each applies a shared mapping block before adding the OpenID-specific
 * field pairs.
 */
package jetbrains.jetpass.auth.module.openid.dnq.dao

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDUserDetails
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.buildTypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapExternalAuthModule
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class OpenIDEventMappingConfig {
    @Bean
    fun openIDAuthModuleEventMapping(): TypeDescriptor = buildTypeDescriptor(XdOpenIDAuthModule, OpenIDAuthModule::class) {
        // The shared external-module mappings come before the OpenID-only pairs below.
        mapExternalAuthModule()
        map(XdOpenIDAuthModule::isEmailVerified, OpenIDAuthModule::isEmailVerified)
        // Names differ: the stored buttonFile value backs the API's icon URL.
        map(XdOpenIDAuthModule::buttonFile, OpenIDAuthModule::getIconUrl)
    }

    @Bean
    fun openIDUserDetailsEventMapping(): TypeDescriptor = buildTypeDescriptor(XdOpenIDUserDetails, OpenIDUserDetails::class) {
        mapUserDetails()
        // The stored urlAvatar field backs the API's avatar getter.
        map(XdOpenIDUserDetails::urlAvatar, OpenIDUserDetails::getAvatar)
    }

}
