/*
 * Maps article summary (title) events for notifications: the injected "articleSummaryCategory"
 * identifies them, createAdapter wraps each in a PropertyEventAdapter labelled with a localized
 * property name, and getPositiveMask ties them to the issue-update rule.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.data.event.PropertyEventAdapter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleSummaryEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("articleSummaryCategory")
    override lateinit var category: EventCategory

    /**
     * The label is looked up from the localization key on every call, so it follows the current
     * locale.
     */
    override fun createAdapter(event: Event): PropertyEventAdapter = PropertyEventAdapter(event, localizer.localizedMsg("ArticleSummaryEventNotificationMapper.Article_title"))

    /**
     * The same mask is returned for every event, whatever it changed.
     */
    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
