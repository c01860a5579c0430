/*
 * Registers a Spring bean that pulls text from stored GitHub user details and ties it to the
 * owning XdUser, using the shared userDetailsTextExtractor builder.
 */
package jetbrains.jetpass.auth.module.github.dnq.plugin

import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.text.processor.TextExtractor
import jetbrains.jetpass.userManagement.persistence.text.processor.userDetailsTextExtractor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class GithubUserTextExtractorConfig {

    @Bean
    fun githubUserTextExtractor(): TextExtractor<XdGithubUserDetails, XdUser> =
        userDetailsTextExtractor(XdGithubUserDetails) {
            // Only login and fullName are extracted; other GitHub detail fields contribute no
            // text.
            prop(XdGithubUserDetails::login)
            prop(XdGithubUserDetails::fullName)
        }
}
