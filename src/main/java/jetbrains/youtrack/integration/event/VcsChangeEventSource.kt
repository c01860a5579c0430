/*
 * Supplies VCS change add-events for issue activity streams. query builds an optional condition
 * from the selector's time interval on fetched, the selector's author and the container issue,
 * then runs it, or takes every change when no condition results. The private sort extension then
 * orders the results. toAddEvent wraps each change as a VcsChangeAddEvent tied to an issue.
 */
package jetbrains.youtrack.integration.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.and
import jetbrains.youtrack.event.source.AddEventSource
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.persistence.vcs.hasImportedVcsChanges
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class VcsChangeEventSource : AddEventSource<XdIssue, XdVcsChange>() {
    /**
     * Injected by Spring from the bean qualified "vcsChangeCategory"; because it is lateinit,
     * reading it before injection throws.
     */
    @Autowired
    @Qualifier("vcsChangeCategory")
    override lateinit var sourceCategory: EventCategory

    override val ordinal: Int get() = 400

    override val type: String get() = TYPE

    override val sourceId: String get() = ID

    override val containerType: XdEntityType<XdIssue> get() = XdIssue

    override val targetType: XdEntityType<XdVcsChange> get() = XdVcsChange

    override fun query(container: XdIssue?, selector: EventSelector, reverse: Boolean): Sequence<XdVcsChange> {
        val intervalNode = selector.createTimeIntervalNode(XdVcsChange::fetched.name)
        val authorNode = selector.author?.let { eq(XdVcsChange::user, it.toXd()) }
        val issueNode = container?.let { eq(XdVcsChange::issue, it) }

        // Nested and combines the nullable nodes, so conditionNode can be null, for example with
        // no container and no author; the next line then falls back to all().
        val conditionNode = and(issueNode, and(authorNode, intervalNode))
        return (conditionNode?.let { XdVcsChange.query(conditionNode) } ?: XdVcsChange.all()).sort(container, reverse).asSequence()
    }

    /**
     * With no container, the event is attributed to the change's own issue.
     */
    override fun toAddEvent(container: XdIssue?, target: XdVcsChange, timestamp: Long?): Event = VcsChangeAddEvent(target, container
            ?: target.issue)

    // Issues with imported changes are ordered by fetch time; otherwise the natural order is kept
    private fun XdQuery<XdVcsChange>.sort(container: XdIssue?, reverse: Boolean): XdQuery<XdVcsChange> {
        return when {
            // The second argument is the ascending flag, so reverse=false sorts oldest fetched
            // first and reverse=true sorts newest first; without a container this branch is
            // skipped.
            container != null && container.hasImportedVcsChanges -> sortedBy(XdVcsChange::fetched, !reverse)
            reverse -> reversed()
            else -> this
        }
    }

    /**
     * TYPE is public and backs the type property, while ID stays private and only backs sourceId.
     */
    companion object {
        const val TYPE = "VcsChange"
        private const val ID = "VC"
    }
}
