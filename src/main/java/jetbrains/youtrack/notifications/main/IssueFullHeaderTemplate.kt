/*
 * Declares issue_full_header.ftl under the bean name auxiliaryTemplateIssueFullHeader, with the
 * short issue header as its local template. In turn, the short header lists the id-summary and
 * star templates, so the nesting runs full header, short header, leaves.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateIssueFullHeader")
class IssueFullHeaderTemplate : AbstractNotificationTemplateDescriptor("issue_full_header.ftl") {

    /**
     * Selected by bean name because many NotificationTemplateDescriptor beans exist.
     */
    @Autowired
    @Qualifier("auxiliaryTemplateIssueShortHeader")
    private lateinit var auxiliaryTemplateIssueShortHeader: NotificationTemplateDescriptor

    /**
     * Builds a new one-element list on every read.
     */
    override val localTemplates: List<NotificationTemplateDescriptor>
        get() = listOf(auxiliaryTemplateIssueShortHeader)
}
