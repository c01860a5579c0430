/*
 * Declares issue_short_header.ftl under the bean name auxiliaryTemplateIssueShortHeader, with the
 * id-summary and star templates as local templates. Both the issue header and the full header list
 * this bean. Its two children declare no local templates, so the header nesting stops there.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateIssueShortHeader")
class IssueShortHeaderTemplate : AbstractNotificationTemplateDescriptor("issue_short_header.ftl") {

    /**
     * Selected by bean name because many NotificationTemplateDescriptor beans exist.
     */
    @Autowired
    @Qualifier("auxiliaryTemplateIssueIdSummary")
    private lateinit var auxiliaryTemplateIssueIdSummary : NotificationTemplateDescriptor

    /**
     * Selected by bean name because many NotificationTemplateDescriptor beans exist.
     */
    @Autowired
    @Qualifier("auxiliaryTemplateIssueStar")
    private lateinit var auxiliaryTemplateIssueStar : NotificationTemplateDescriptor


    /**
     * Order is id summary first, then star; a new list is built on every read.
     */
    override val localTemplates: List<NotificationTemplateDescriptor>
        get() = listOf(auxiliaryTemplateIssueIdSummary, auxiliaryTemplateIssueStar)
}
