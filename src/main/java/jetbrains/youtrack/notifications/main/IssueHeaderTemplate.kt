/*
 * Declares issue_header.ftl under the bean name auxiliaryTemplateIssueHeader, at the top of the
 * issue header templates. It lists both the full and the short header as local templates. The full
 * header lists the short header again, so the short header is reachable by two paths.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateIssueHeader")
class IssueHeaderTemplate : AbstractNotificationTemplateDescriptor("issue_header.ftl") {

    /**
     * Both fields have the same declared type, so the qualifier alone decides which bean lands in
     * each.
     */
    @Autowired
    @Qualifier("auxiliaryTemplateIssueFullHeader")
    private lateinit var auxiliaryTemplateIssueFullHeader: NotificationTemplateDescriptor

    @Autowired
    @Qualifier("auxiliaryTemplateIssueShortHeader")
    private lateinit var auxiliaryTemplateIssueShortHeader: NotificationTemplateDescriptor

    /**
     * Order is full header first, then short header; a new list is built on every read.
     */
    override val localTemplates: List<NotificationTemplateDescriptor>
        get() = listOf(auxiliaryTemplateIssueFullHeader, auxiliaryTemplateIssueShortHeader)
}
