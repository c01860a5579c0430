/*
 * Registers event_new_issue.ftl for the issueCreatedCategory event and exposes every
 * IssueComponentTemplateDescriptor bean as its local templates.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventComponentTemplateDescriptor
import jetbrains.youtrack.api.notifications.IssueComponentTemplateDescriptor
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateEventNewIssue")
class EventNewIssueTemplate : EventComponentTemplateDescriptor("event_new_issue.ftl") {
    @Autowired
    @Qualifier("issueCreatedCategory")
    override lateinit var eventCategory: EventCategory

    /**
     * Optional injection: with no such beans the list stays empty, and context startup does not
     * fail.
     */
    @Autowired(required = false)
    private var componentTemplates: List<IssueComponentTemplateDescriptor> = emptyList()

    /**
     * Returns the injected list as it is, for example including AttachmentsPanelTemplate.
     */
    override val localTemplates: List<NotificationTemplateDescriptor>
        get() = componentTemplates
}
