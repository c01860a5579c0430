/*
 * Defines a Spring bean that extracts text for an XdUser from its Jira user details, reading the
 * login and full name properties.
 */
package jetbrains.jetpass.auth.module.jira.dnq.plugin

import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.text.processor.TextExtractor
import jetbrains.jetpass.userManagement.persistence.text.processor.userDetailsTextExtractor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class JiraUserTextExtractorConfig {

    @Bean
    fun jiraUserTextExtractor(): TextExtractor<XdJiraUserDetails, XdUser> =
        userDetailsTextExtractor(XdJiraUserDetails) {
            // Each prop call adds one XdJiraUserDetails property to the extractor.
            prop(XdJiraUserDetails::login)
            prop(XdJiraUserDetails::fullName)
        }
}
