/*
 * Adapts an article-created event into a notification entry that carries no values, only a line
 * stating when the article was created. The time is formatted for the logged-in user's general
 * profile, using its locale and time zone.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.event.Localization
import kotlinx.dnq.toXd
import org.joda.time.DateTime

class ArticleCreatedEventAdapter(event: Event) : AbstractEventNotificationAdapter<Long>(event) {
    override val isMultiValue = false
    /**
     * Recomputed on every read: the article's created time becomes a DateTime in the profile time
     * zone, is printed with the human date-time format in the profile locale, and is wrapped in
     * the issue-created message.
     */
    override val presentation: String
        get() {
            val date = event.target.toXd<XdArticle>().created
            val loggedInUser = xdLoggedInUserOrNull
            val profile = userProfileService.getGeneralUserProfile(loggedInUser)
            val formatter = dateFormats.humanDateTime.withLocale(profile.locale)
            return Localization.issueCreatedAt(
                formatter.print(DateTime(date, profile.timeZone))
            )
        }

    override val name: String
        get() = "created"
    /**
     * Every value and presentation member is null or empty, so only the name and presentation
     * describe this change.
     */
    override val oldValue: Long?
        get() = null
    override val newValue: Long?
        get() = null
    override val removedValues: Iterable<Long>?
        get() = null
    override val addedValues: Iterable<Long>?
        get() = null

    override val removedPresentation: List<NamedValue<out Any>>
        get() = emptyList()
    override val addedPresentation: List<NamedValue<out Any>>
        get() = emptyList()


}
