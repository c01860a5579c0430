/*
 * Publishes two JSON serializers as Spring beans: one for the Jira module and one for Jira user
 * details.
 */
package jetbrains.jetpass.auth.module.jira.dnq.rest

import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraAuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiraauthmoduleJSON
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiradetailsJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The Jira module and its details as JSON, as the other modules' serializer configurations give theirs.
 */
@Configuration
open class JiraAuthSerializerConfig {
    /**
     * The name is selected by default, so a Jira module serialized without an explicit field
     * selection still carries its name.
     */
    private val jiraAuthModuleSerializer = InheritedJSONSerializer(JiraAuthModule::class.java, JiraauthmoduleJSON::class.java).apply {
        selectByDefault(JiraauthmoduleJSON::setName)
    }

    /**
     * No default selection is set here.
     */
    private val jiraUserDetailsSerializer = InheritedJSONSerializer(JiraUserDetails::class.java, JiradetailsJSON::class.java)

    /**
     * Each bean method returns the same instance that was built when the configuration was
     * created.
     */
    @Bean
    open fun getJiraAuthModuleSerializer() = jiraAuthModuleSerializer

    @Bean
    open fun getJiraUserDetailsSerializer() = jiraUserDetailsSerializer
}
