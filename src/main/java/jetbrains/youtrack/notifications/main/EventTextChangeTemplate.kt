/*
 * Registers the event_text_change.ftl template as a Spring bean and ties it to the event category
 * bean named summaryCategory.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventComponentTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class EventTextChangeTemplate : EventComponentTemplateDescriptor("event_text_change.ftl") {

    /**
     * Injected by field after construction; reading it before injection throws because the
     * property is lateinit.
     */
    @Autowired
    @Qualifier("summaryCategory")
    override lateinit var eventCategory: EventCategory
}
