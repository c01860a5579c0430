/*
 * Registers the reason_jabber.ftl template as the Spring bean auxiliaryTemplateReasonJabber
 * through the base template descriptor.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateReasonJabber")
class ReasonJabberTemplate : AbstractNotificationTemplateDescriptor("reason_jabber.ftl")
