/*
 * Binds the generic analysis job to stored real events, to the notification durability's epoch and
 * to the issue multipliers.
 */
package jetbrains.youtrack.notifications.durability

import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.multiplier.AddIssueCommentEventMultiplier
import jetbrains.youtrack.event.rollback.multiplier.AddIssueEventMultiplier
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import jetbrains.youtrack.notifications.persistence.XdNotificationDurability
import kotlinx.dnq.XdEntityType

class IssueAnalysisDurabilityJob(id: Long) : AnalysisDurabilityJob<XdRealEvent>(id) {
    /**
     * Every real event is read here, and execute then filters the events by the epoch.
     */
    override fun getXdEventType(): XdEntityType<XdRealEvent> = XdRealEvent

    /**
     * IssueAnalysisDurabilityLifecycle exposes and resets this same entity, and its epochalEventId
     * bounds which events a run scans.
     */
    override fun getMergeDurability(): XdEventMergeDurability = XdNotificationDurability.get()

    /** A new issue's and a new comment's events as the issue notifications read them back (IssueUserNotificationExtension). */
    override val multipliers: List<EventMultiplier> = listOf(AddIssueEventMultiplier(), AddIssueCommentEventMultiplier())
}
