/*
 * Spring component that, when the application stops, closes both live-update listener containers
 * against the transient entity store. Its start method does nothing.
 */
package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.event.liveupdate.IssuesListSubscription

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
@LocalScoped
class IssueLifecycleListener : AppLifecycleListener {

    @Autowired
    private lateinit var container: IssueListenerContainer

    /**
     * The qualifier matches the bean name registered by IssueListListenerContainerConfiguration.
     */
    @Autowired
    @Qualifier("issueListListenerContainer")
    private lateinit var issueListContainer:
            IssueListListenerContainer<IssuesListSubscription>

    @Autowired
    @Qualifier("transientEntityStore")
    private lateinit var store: TransientEntityStore

    override fun start() {
    }

    override fun stop() {
        // The issue container is closed before the issue-list container, and both receive the same
        // store.
        container.close(store)
        issueListContainer.close(store)
    }
}
