/*
 * Persists and restores the issue and events behind a user notification. writeContainer and
 * writeEvents store the issue link and the real events. readContainer and readEvents read them
 * back. readEvents rebuilds Event objects through eventRollbackService, using the multipliers for
 * added issues and added comments. A notification counts as applicable whenever it has an issue.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.event.rollback.multiplier.AddIssueCommentEventMultiplier
import jetbrains.youtrack.event.rollback.multiplier.AddIssueEventMultiplier
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component("issueUserNotificationExtension")
class IssueUserNotificationExtension : UserNotificationExtension {
    /**
     * Built once per bean and passed to createEvents on every readEvents call.
     */
    private val multipliers: List<EventMultiplier> = listOf(AddIssueEventMultiplier(), AddIssueCommentEventMultiplier())

    override val containerEntityType: String
        get() = XdIssue.entityType

    override fun writeContainer(notification: XdUserNotification, container: XdEntity?) {
        // A null container clears the issue link, and a non-null container that is not an XdIssue
        // makes the cast throw.
        notification.issue = container as XdIssue?
    }

    override fun readContainer(notification: XdUserNotification): XdEntity? = notification.issue

    /**
     * Events flagged as removed are left out, so readEvents never rebuilds them.
     */
    override fun getXdEvents(notification: XdUserNotification): List<XdAbstractEvent> = notification.events.asSequence().filter { !it.isRemoved }.toList()

    override fun isApplicable(notification: XdUserNotification) = readContainer(notification) != null

    override fun writeEvents(notification: XdUserNotification, events: Sequence<Event>) {
        notification.events.addAll(events.toXd())
    }

    // Keeps only persisted events that are not removed, without duplicates
    private fun Sequence<Event>.toXd() = mapNotNull { it.entity?.toXd() as XdRealEvent? }.filterNot { it.isRemoved }.distinct()

    /**
     * Throws IllegalArgumentException when no issue is linked, so call isApplicable first.
     */
    override fun readEvents(notification: XdUserNotification): Sequence<Event> = eventRollbackService.createEvents(
            notification.issue ?: throw IllegalArgumentException("No issue provided"),
            getXdEvents(notification).asSequence(),
            multipliers = multipliers
    )
}
