/*
 * Event source that lists pull request changes as add events on issues. query builds an optional
 * filter from the selector's time interval, its author and the container issue, runs it and orders
 * the result; toAddEvent then wraps each change in a PullRequestAddEvent. The category is injected
 * by bean name, and the same category is what PullRequestAddEvent looks up.
 */
package jetbrains.youtrack.integration.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.and
import jetbrains.youtrack.event.source.AddEventSource
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestChange
import jetbrains.youtrack.integration.persistence.vcs.hasImportedPullRequests
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class PullRequestChangeEventSource : AddEventSource<XdIssue, XdPullRequestChange>() {
    companion object {
        const val TYPE = "PullRequestChange"
        private const val ID = "PRC"
    }

    @Autowired
    @Qualifier("pullRequestChangeCategory")
    lateinit override var sourceCategory: EventCategory

    override val ordinal get() = 500

    override val type get() = TYPE

    override val sourceId get() = ID

    override val containerType: XdEntityType<XdEntity> get() = XdIssue

    override val targetType: XdEntityType<XdEntity> get() = XdPullRequestChange

    /**
     * Each filter part is null when it does not apply: no author on the selector, or no container
     * issue.
     */
    override fun query(container: XdIssue?, selector: EventSelector, reverse: Boolean): Sequence<XdPullRequestChange> {
        val intervalNode = selector.createTimeIntervalNode("fetched")
        val authorNode = selector.author?.let { XdPullRequestChange::author eq it.toXd() }
        // A change belongs to the issue through its parent pull request, so the match is made on
        // the parent's issue.
        val issueNode = container?.let { XdPullRequestChange::parent matches (XdPullRequest::issue eq it) }
        val node = issueNode.and(authorNode.and(intervalNode))

        // With no combined filter at all, every pull request change in the store is queried.
        val query = node?.let { XdPullRequestChange.query(it) } ?: XdPullRequestChange.all()
        return query.sort(container, reverse).asSequence()
    }

    override fun toAddEvent(container: XdIssue?, target: XdPullRequestChange, timestamp: Long?): Event {
        // Without a container the event is attached to the issue of the change's parent pull
        // request.
        return PullRequestAddEvent(target, container ?: target.parent.issue)
    }

    /**
     * For an issue with imported pull requests the result is sorted by fetched time, ascending
     * unless reverse is set; otherwise the store order is kept, or just reversed when reverse is
     * true.
     */
    private fun XdQuery<XdPullRequestChange>.sort(container: XdIssue?, reverse: Boolean): XdQuery<XdPullRequestChange> {
        return when {
            container != null && container.hasImportedPullRequests -> sortedBy(
                XdPullRequestChange::fetched,
                !reverse
            )
            reverse -> reversed()
            else -> this
        }
    }
}
