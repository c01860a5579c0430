package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

/**
 * The text of the sender's message, quoted in the answer.
 */
@Component("mailboxQuotedMessageTextTemplate")
class MailboxQuotedMessageTextTemplate : AbstractNotificationTemplateDescriptor("mailbox_quoted_message_text.ftl")
