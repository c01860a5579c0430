/*
 * Registers event_tags.ftl as the component template for the event category bean named
 * tagsCategory.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventComponentTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class EventTagsTemplate : EventComponentTemplateDescriptor("event_tags.ftl") {
    /**
     * Set by Spring after construction, so reading it earlier throws.
     */
    @Autowired
    @Qualifier("tagsCategory")
    override lateinit var eventCategory: EventCategory
}
