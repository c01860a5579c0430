/*
 * Registers digest_overview_email.ftl as an auxiliary template bean, the email counterpart of the
 * Jabber digest overview template.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateDigestOverviewEmail")
class DigestOverviewEmailTemplate : AbstractNotificationTemplateDescriptor("digest_overview_email.ftl")
