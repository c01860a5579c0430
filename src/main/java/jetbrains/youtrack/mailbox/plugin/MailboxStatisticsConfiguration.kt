/*
 * Registers one statistics feature description per mailbox event as a Spring bean, each in the
 * "mailbox" group. Each bean is named after its method. The second argument is the feature key,
 * which does not always match the bean name.
 */
package jetbrains.youtrack.mailbox.plugin

import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class MailboxStatisticsConfiguration {

    @Bean
    open fun autocreatedReporter() =
            StatisticsFeatureDescription("mailbox", "autocreatedReporter")

    @Bean
    open fun notFoundAndUsedDefault() =
            StatisticsFeatureDescription("mailbox", "notFoundAndUsedDefault")

    @Bean
    open fun predefinedReporter() =
            StatisticsFeatureDescription("mailbox", "predefinedReporter")

    /**
     * The key here is "notFoundUser", which differs from the bean name reportedNotFound.
     */
    @Bean
    open fun reportedNotFound() =
            StatisticsFeatureDescription("mailbox", "notFoundUser")

    @Bean
    open fun createdBannedUser() =
            StatisticsFeatureDescription("mailbox", "createdBannedUser")

    @Bean
    open fun messageFromBannedUser() =
            StatisticsFeatureDescription("mailbox", "messageFromBannedUser")

    @Bean
    open fun createdComment() =
            StatisticsFeatureDescription("mailbox", "createdComment")

    @Bean
    open fun createdIssue() =
            StatisticsFeatureDescription("mailbox", "createdIssue")

    @Bean
    open fun createdAutoReply() =
            StatisticsFeatureDescription("mailbox", "createdAutoReply")

    /**
     * In this bean and the next one, the key string differs from the bean name. Search by key when
     * tracing where these counters are reported.
     */
    @Bean
    open fun notificationToUnregisteredUserSent() =
            StatisticsFeatureDescription("mailbox", "notificationToUnregistred")

    @Bean
    open fun notificationFromWorkflowToUnregistered() =
            StatisticsFeatureDescription("mailbox", "fromWorkflowToUnregistered")
}
