/*
 * Presents a resolve event as one value: the old and new property values are read as Longs, the
 * added and removed collections are null and their presentations empty, and presentation prints
 * the new value as a human-readable date. The date is formatted with the locale and time zone from
 * the general profile of the logged-in user.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.event.Localization
import org.joda.time.DateTime

class IssueResolvedEventAdapter(event: Event) : AbstractEventNotificationAdapter<Long>(event) {

    override val name = "resolved"

    override val isMultiValue get() = false

    /**
     * A stored value that is not a Long makes this cast throw ClassCastException; null passes
     * through.
     */
    override val oldValue get() = event.oldPropertyValue as Long?

    override val newValue get() = event.newPropertyValue as Long?

    override val removedValues: Iterable<Long>? get() = null

    override val addedValues: Iterable<Long>? get() = null

    override val removedPresentation: List<NamedValue<*>> get() = emptyList()

    override val addedPresentation: List<NamedValue<*>> get() = emptyList()

    override val presentation: String get() {
        // The profile is looked up for the logged-in user, or with null when nobody is logged in.
        val profile = userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull)
        return Localization.issueResolvedAt(dateFormats.humanDateTime.withLocale(profile.locale).print(DateTime(newValue, profile.timeZone)))
    }
}
