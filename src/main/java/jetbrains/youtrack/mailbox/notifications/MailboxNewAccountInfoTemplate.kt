package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

/**
 * The account data (login, password) sent to a sender that the mailbox registered.
 */
@Component("mailboxNewAccountInfoTemplate")
class MailboxNewAccountInfoTemplate : AbstractNotificationTemplateDescriptor("mailbox_new_account_info.ftl")
