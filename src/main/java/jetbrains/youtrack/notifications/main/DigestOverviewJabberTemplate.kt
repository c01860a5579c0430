/*
 * Registers digest_overview_jabber.ftl as an auxiliary template bean, the Jabber counterpart of
 * the email digest overview template.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateDigestOverviewJabber")
class DigestOverviewJabberTemplate : AbstractNotificationTemplateDescriptor("digest_overview_jabber.ftl")
