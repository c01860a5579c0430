/*
 * Registers issue_id_summary.ftl under the bean name auxiliaryTemplateIssueIdSummary as a leaf
 * template that lists no local templates.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateIssueIdSummary")
class IssueIdSummaryTemplate : AbstractNotificationTemplateDescriptor("issue_id_summary.ftl")
