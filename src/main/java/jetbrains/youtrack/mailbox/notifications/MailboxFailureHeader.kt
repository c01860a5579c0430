/*
 * Registers the descriptor for the mailbox failure header template file under the bean name that
 * the failure cases inject by qualifier, and exposes the hello template to it as a local template.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("mailboxFailureHeaderTemplate")
class MailboxFailureHeader : AbstractNotificationTemplateDescriptor("mailbox_failure_header.ftl") {

    /**
     * With no qualifier, Spring matches this field by type and uses the field name to choose among
     * several candidates.
     */
    @Autowired
    private lateinit var mailboxHelloTemplate: NotificationTemplateDescriptor

    override val localTemplates: List<NotificationTemplateDescriptor> get() {
        return listOf(mailboxHelloTemplate)
    }

}
