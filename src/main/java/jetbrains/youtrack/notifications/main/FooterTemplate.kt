/*
 * Declares footer.ftl under the bean name auxiliaryTemplateFooter, with the template bean named
 * auxiliaryTemplateReasonEmail as its single local template.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("auxiliaryTemplateFooter")
class FooterTemplate : AbstractNotificationTemplateDescriptor("footer.ftl") {

    /**
     * Resolved by bean name because many NotificationTemplateDescriptor beans exist here, so
     * matching on type alone would be ambiguous.
     */
    @Autowired
    @Qualifier("auxiliaryTemplateReasonEmail")
    private lateinit var auxiliaryTemplateReasonEmail: NotificationTemplateDescriptor

    /**
     * Builds a new one-element list on every read.
     */
    override val localTemplates: List<NotificationTemplateDescriptor>
        get() = listOf(auxiliaryTemplateReasonEmail)
}
