/*
 * Declares two Spring beans that each pair a GitHub persistent entity with its REST API class
 * through buildTypeDescriptor. The builder block first applies the shared OAuth2-module or
 * user-details mappings, then adds the GitHub-specific property.
 */
package jetbrains.jetpass.auth.module.github.dnq.dao

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubAuthModule
import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubUserDetails
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubAuthModule
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.buildTypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapExternalOAuth2Module
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapUserDetails
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class GithubEventMappingConfig {

    @Bean
    fun githubAuthModuleEventMapping(): TypeDescriptor = buildTypeDescriptor(
        XdGithubAuthModule,
        GithubAuthModule::class
    ) {
        mapExternalOAuth2Module(this)

        // usesOldReturnUri is paired with null instead of an API getter.
        map(XdGithubAuthModule::usesOldReturnUri, null)
    }

    @Bean
    fun githubUserDetailsEventMapping(): TypeDescriptor = buildTypeDescriptor(
        XdGithubUserDetails,
        GithubUserDetails::class
    ) {
        mapUserDetails(this)

        // The entity's urlAvatar is read through GithubUserDetails.getAvatar, so the two names
        // differ.
        map(
            XdGithubUserDetails::urlAvatar,
            GithubUserDetails::getAvatar
        )
    }
}
