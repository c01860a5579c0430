/*
 * Suppresses build-server notifications for users who turned off fix-in-build notifications. Both
 * sending and subscription are rejected only when the recipient's profile flag is off and the
 * event's marker matches one of two build-server event markers. Checks based on an issue or a
 * container never reject.
 */
package jetbrains.youtrack.integration.notifications

import jetbrains.charisma.event.EventMarker
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.NotificationFilter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.profile
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class BuildServerNotificationsFilter : NotificationFilter {

    /**
     * Fetched from the Spring context on every access. Its id is narrowed to a byte before it is
     * compared with the event marker.
     */
    private val buildServerChangeEventMarker: EventMarker
        get() = ServiceLocator.getBean("buildServerChangeEventMarker") as EventMarker

    private val buildServerTaxidermyEventMarker: EventMarker
        get() = ServiceLocator.getBean("buildServerTaxidermyEventMarker") as EventMarker

    override fun reject(reason: NotificationReason, event: Event, recipient: XdUser): Boolean {
        // Example: with the flag off and a marker equal to the change marker's byte id, this
        // returns true. With the flag on, it returns false whatever the marker.
        return !recipient.profile.fixInBuildNotificationsEnabled &&
                (event.marker == buildServerChangeEventMarker.id.toByte() || event.marker == buildServerTaxidermyEventMarker.id.toByte())
    }

    override fun reject(reason: NotificationReason, issue: XdIssue, recipient: XdUser): Boolean {
        return false
    }

    override fun rejectSubscription(container: XdEntity, recipient: XdUser): Boolean {
        return false
    }

    override fun rejectSubscription(event: Event, recipient: XdUser): Boolean {
        return !recipient.profile.fixInBuildNotificationsEnabled &&
                (event.marker == buildServerChangeEventMarker.id.toByte() || event.marker == buildServerTaxidermyEventMarker.id.toByte())
    }
}
