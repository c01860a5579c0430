/*
 * Reports an issue's creation as a single line of text holding its creation time. The time is
 * formatted in the locale and time zone of the logged-in user's general profile. Every value and
 * value list is null or empty, so only the name and this text carry content.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.getXdLoggedInUserOrNull
import jetbrains.youtrack.event.Localization

import kotlinx.dnq.toXd

import org.joda.time.DateTime

class IssueCreatedEventAdapter(event: Event) : AbstractEventNotificationAdapter<Long>(event) {
    override val isMultiValue: Boolean get() = false

    override val presentation: String
        get() =
            (event.target.toXd<XdIssue>().created).let { date ->
                val userProfile = userProfileService.getGeneralUserProfile(getXdLoggedInUserOrNull())
                val dateFormat = dateFormats.humanDateTime.withLocale(userProfile.locale)
                // The stored creation value becomes a Joda DateTime in the profile's zone before
                // printing.
                Localization.issueCreatedAt(dateFormat.print(DateTime(date, userProfile.timeZone)))
            }

    override val name: String
        get() = "created"

    override val oldValue: Long? get() = null
    override val newValue: Long? get() = null
    override val removedValues: Iterable<Long>? get() = null
    override val addedValues: Iterable<Long>? get() = null
    override val removedPresentation: List<NamedValue<*>> get() = emptyList()
    override val addedPresentation: List<NamedValue<*>> get() = emptyList()
}
