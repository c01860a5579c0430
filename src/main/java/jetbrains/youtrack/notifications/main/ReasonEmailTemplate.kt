/*
 * Registers the reason_email.ftl template as the Spring bean auxiliaryTemplateReasonEmail through
 * the base template descriptor.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateReasonEmail")
class ReasonEmailTemplate : AbstractNotificationTemplateDescriptor("reason_email.ftl")
