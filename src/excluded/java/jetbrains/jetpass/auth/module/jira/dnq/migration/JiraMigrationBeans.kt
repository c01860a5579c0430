/*
 * Registers the Jira login migration as a Spring bean, chaining it after the injected
 * OrderMigration by setting it as the previous step.
 */
package jetbrains.jetpass.auth.module.jira.dnq.migration

import jetbrains.jetpass.userManagement.persistence.migration.OrderMigration
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class JiraMigrationBeans {

    @Bean
    fun jiraLoginMigration(order3: OrderMigration) = JiraLogin().apply {
        previous = order3
    }
}
