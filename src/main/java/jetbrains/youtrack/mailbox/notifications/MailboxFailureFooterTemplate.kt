package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

/**
 * The footer of the mailbox failure notifications.
 */
@Component("mailboxFailureFooterTemplate")
class MailboxFailureFooterTemplate : AbstractNotificationTemplateDescriptor("mailbox_failure_footer.ftl")
