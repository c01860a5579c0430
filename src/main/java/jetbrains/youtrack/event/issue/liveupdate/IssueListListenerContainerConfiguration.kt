/*
 * Registers one IssueListListenerContainer for issues-list subscriptions under the name that
 * IssueLifecycleListener's qualifier injects. The class and method are open so Spring can subclass
 * the configuration.
 */
package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.youtrack.event.liveupdate.IssuesListSubscription

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class IssueListListenerContainerConfiguration {

    @Bean("issueListListenerContainer")
    open fun getIssueListListenerContainer(): IssueListListenerContainer<IssuesListSubscription> {
        return IssueListListenerContainer()
    }
}
