/*
 * Fills in AbstractSubscriptionExtension for issues. Threads are XdIssueThread entities linked to
 * one issue. Events are XdRealEvent entities held in issueEvents and issueReadEvents. An
 * issue-created event marks the container as created. Reasons are kept per recipient as links from
 * the event entity to watch folders, under a link name built from the user's id. They are written
 * when an event joins a thread, read back as ReasonStubs, and cleared when the event leaves.
 */
package jetbrains.youtrack.notifications.persistence

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import com.jetbrains.teamsys.dnq.database.threadSessionOrThrow
import jetbrains.charisma.persistent.asIssue
import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.category.issue.issueCreatedCategory
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.notifications.analyzer.WatchFolderReason
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdWatchFolder
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * Subscription threads of issues: the fallback extension of the pool. Reasons are the watch folders
 * (tags and saved searches) linked from the event per recipient.
 */
@Component("issueSubscriptionExtension")
class IssueSubscriptionExtension : AbstractSubscriptionExtension<XdIssueThread, XdRealEvent>() {
    override val containerEntityType: String
        get() = XdIssue.entityType

    override val threadEntityType: XdEntityType<XdIssueThread>
        get() = XdIssueThread

    override val eventEntityType: XdEntityType<XdRealEvent>
        get() = XdRealEvent

    /**
     * Matches both issue and recipient, so each user has a separate thread for the same issue.
     */
    override fun queryThread(recipient: XdUser, container: XdEntity): XdQuery<XdIssueThread> =
        XdIssueThread.query((XdIssueThread::issue eq container) and (XdThread::recipient eq recipient))

    /**
     * The cast throws ClassCastException for a thread of another type; isApplicable is how callers
     * tell an issue thread apart.
     */
    override val XdThread.events: XdMutableQuery<XdRealEvent>
        get() = (this as XdIssueThread).issueEvents

    override val XdThread.readEvents: XdMutableQuery<XdRealEvent>
        get() = (this as XdIssueThread).issueReadEvents

    override fun isContainerCreated(event: Event): Boolean = event.category == issueCreatedCategory

    override fun writeContainer(thread: XdThread, container: XdEntity) {
        (thread as XdIssueThread).issue = container as XdIssue
    }

    /**
     * A thread without an issue raises an exception here instead of returning a null container.
     */
    override fun readContainer(thread: XdThread): XdEntity = (thread as XdIssueThread).issue ?: throw IllegalArgumentException("Issue is not set in thread ${thread.xdId}")

    override fun wrapContainer(xdContainer: XdEntity): Entity = xdContainer.entity.asIssue

    /**
     * Each user gets a separate link name: a user with xdId 1-5 gets __reasons__1-5__. This keeps
     * the reasons of different recipients of the same event apart.
     */
    override fun getReasonLinkName(user: XdUser): String = "__reasons__${user.xdId}__"

    /**
     * Link targets removed in the current session are skipped, so a deleted tag or search is not
     * reported as a reason.
     */
    override fun readReasons(xdEvent: XdAbstractEvent, user: XdUser): List<ReasonStub> =
        xdEvent.entity.getLinks(getReasonLinkName(user)).filter { !(it as TransientEntity).store.threadSessionOrThrow.isRemoved(it) }.map {
            val folder = it.toXd<XdWatchFolder>()
            // An XdIssueTag is reported as "tag", and every other watch folder as "savedSearch".
            ReasonStub(if (folder is XdIssueTag) "tag" else "savedSearch", folder.name, it)
        }

    override fun writeReasons(xdEvent: XdAbstractEvent, user: XdUser, reasons: List<Reason>) {
        val linkName = getReasonLinkName(user)
        // Only WatchFolderReason reasons are stored; other reason kinds are dropped here.
        reasons.filterIsInstance<WatchFolderReason>().forEach {
            DirectedAssociationSemantics.createToMany(xdEvent.entity, linkName, it.underlyingEntity)
        }
    }

    override fun clearReasons(xdEvent: XdAbstractEvent, user: XdUser) {
        // Removes all reason links of this user from the event, leaving other users' links in
        // place.
        DirectedAssociationSemantics.clearToMany(xdEvent.entity, getReasonLinkName(user))
    }
}
