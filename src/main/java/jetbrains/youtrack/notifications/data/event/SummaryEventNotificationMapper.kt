/*
 * Spring component for summary events. Adapters are plain PropertyEventAdapters named after the
 * injected summary field, and every event gets the issue-update rule mask.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class SummaryEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("summaryCategory")
    override lateinit var category: EventCategory

    @Autowired
    @Qualifier("predefinedFieldSummary")
    private lateinit var field: IField

    /**
     * Passing the field's presentation as the explicit name replaces the event's member name in
     * the heading, after capitalization.
     */
    override fun createAdapter(event: Event): PropertyEventAdapter = PropertyEventAdapter(event, field.presentation)

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
