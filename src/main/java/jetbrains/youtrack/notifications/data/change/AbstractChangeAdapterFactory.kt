/*
 * Decides which change adapter a recipient gets for one merged batch of events. A recipient who
 * lost access gets the lost-access variant with no event filtering. Anyone else gets a general
 * adapter built only from events that match their reason, are visible and pass every notification
 * filter. Subclasses supply the two concrete adapters.
 */
package jetbrains.youtrack.notifications.data.change

import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.analyzer.match
import jetbrains.youtrack.notifications.analyzer.notificationFilters

abstract class AbstractChangeAdapterFactory {
    // returns null when all events are filtered out
    fun createChangeAdapter(mergeAccumulator: EventMergeAccumulator,
                            recipient: XdUser,
                            recipientReason: NotificationReason,
                            recipientLostAccess: Boolean): NotificationChangeAdapter? {
        return if (recipientLostAccess) {
            createLostAccessChangeAdapter(mergeAccumulator)
        } else {
            // An empty list means nothing is left to tell this recipient, so null is returned
            // rather than an adapter with no events.
            val reasonedVisibleAdapters = getReasonedVisibleAdapters(mergeAccumulator, recipient, recipientReason)
            if (reasonedVisibleAdapters.isEmpty()) {
                null
            } else createGeneralChangeAdapter(mergeAccumulator, reasonedVisibleAdapters)
        }
    }

    abstract fun createLostAccessChangeAdapter(mergeAccumulator: EventMergeAccumulator): NotificationChangeAdapter
    abstract fun createGeneralChangeAdapter(
            mergeAccumulator: EventMergeAccumulator,
            watchedVisibleAdapters: List<EventNotificationAdapter>): NotificationChangeAdapter

    private fun getReasonedVisibleAdapters(mergeAccumulator: EventMergeAccumulator,
                                           recipient: XdUser,
                                           recipientReason: NotificationReason): List<EventNotificationAdapter> {
        val user = recipient.entity
        // The recipient is set as the temporary server principal while filtering, so the
        // visibility and filter checks run as that user, and the finally block unsets it even if a
        // check throws.
        val prevPrincipal = principalManager
        try {
            prevPrincipal.setTemporaryServerPrincipal(user)
            // Only non-silent adapters are considered, reason match and visibility are checked
            // before the notification filters, and a single rejecting filter drops the event.
            return mergeAccumulator.nonSilentAdapters.filter { recipientReason.match(it.event) && it.event.isVisible }
                    .filterNot { adapter -> notificationFilters.any { it.reject(recipientReason, adapter.event, recipient) } }
        } finally {
            prevPrincipal.unsetTemporaryServerPrincipal()
        }
    }
}
