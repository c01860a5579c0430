/*
 * Registers event_comment.ftl as the component template for the event category bean named
 * commentTextCategory.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventComponentTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class EventCommentTemplate : EventComponentTemplateDescriptor("event_comment.ftl") {
    /**
     * Set by Spring after construction, so reading it earlier throws.
     */
    @Autowired
    @Qualifier("commentTextCategory")
    override lateinit var eventCategory: EventCategory
}
