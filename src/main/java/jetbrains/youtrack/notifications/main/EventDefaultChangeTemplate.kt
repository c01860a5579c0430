/*
 * Registers event_default_change.ftl as the component template for the event category bean named
 * customFieldCategory.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventComponentTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class EventDefaultChangeTemplate : EventComponentTemplateDescriptor("event_default_change.ftl") {
    /**
     * Set by Spring after construction, so reading it earlier throws.
     */
    @Autowired
    @Qualifier("customFieldCategory")
    override lateinit var eventCategory: EventCategory
}
