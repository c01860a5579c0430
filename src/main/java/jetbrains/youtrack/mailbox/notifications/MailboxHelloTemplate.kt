package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

/**
 * The greeting that the mailbox notifications begin with; the failure header includes it.
 */
@Component("mailboxHelloTemplate")
class MailboxHelloTemplate : AbstractNotificationTemplateDescriptor("mailbox_hello.ftl")
