/*
 * Top-level properties that look up the live-update listener containers in the service locator by
 * bean name on every read and cast each one to its type.
 */
package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.event.liveupdate.IssuesListSubscription

public val issueListenerContainer: IssueListenerContainer
    get() {
        return ServiceLocator.getBean("issueListenerContainer") as IssueListenerContainer
    }

public val issueListListenerContainer: IssueListListenerContainer<IssuesListSubscription>
    get() {
        // The generic argument is erased at runtime, so this cast cannot check it.
        @Suppress("UNCHECKED_CAST")
        return ServiceLocator.getBean("issueListListenerContainer") as IssueListListenerContainer<IssuesListSubscription>
    }
