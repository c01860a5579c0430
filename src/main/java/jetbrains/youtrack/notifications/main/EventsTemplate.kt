/*
 * Declares the events.ftl template under the bean name auxiliaryTemplateEvents, with every
 * IssueComponentTemplateDescriptor bean in the context as its local templates.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.IssueComponentTemplateDescriptor
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateEvents")
class EventsTemplate : AbstractNotificationTemplateDescriptor("events.ftl") {

    /**
     * Optional injection: if no such beans exist, Spring skips the field, so it keeps the empty
     * list instead of failing startup.
     */
    @Autowired(required = false)
    private var componentTemplates : List<IssueComponentTemplateDescriptor> = emptyList()

    /**
     * FieldsPanelTemplate and LinksPanelTemplate, for example, are such beans.
     */
    override val localTemplates: List<NotificationTemplateDescriptor>
        get() = componentTemplates
}
