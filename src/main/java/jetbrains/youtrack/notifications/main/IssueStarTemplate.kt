/*
 * Registers issue_star.ftl under the bean name auxiliaryTemplateIssueStar as a leaf template that
 * lists no local templates.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateIssueStar")
class IssueStarTemplate : AbstractNotificationTemplateDescriptor("issue_star.ftl")
