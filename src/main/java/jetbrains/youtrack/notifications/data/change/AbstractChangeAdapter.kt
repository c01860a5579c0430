/*
 * Base for change adapters that supplies event-category lookup and a human-readable time for the
 * change, leaving id, author, timestamps and events to subclasses.
 */
package jetbrains.youtrack.notifications.data.change

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import org.joda.time.DateTime

abstract class AbstractChangeAdapter : NotificationChangeAdapter {
    override fun hasEvent(categoryName: String): Boolean {
        // False when events is empty, and a match on any one event's category name is enough.
        return events.any { it.event.category.name == categoryName }
    }

    /**
     * Formats endTimestamp, not startTimestamp, in the logged-in user's profile time zone and the
     * current localizer locale.
     */
    override val `when` get() = formatTime(endTimestamp, xdLoggedInUser)

    private fun formatTime(timestamp: Long, xdUser: XdUser?): String {
        val dateTime = DateTime(timestamp, userProfileService.getGeneralUserProfile(xdUser).timeZone)
        return dateFormats.humanDateTime.withLocale(localizer.locale).print(dateTime)
    }
}
