package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

/**
 * Names the maintainer of the mailbox rule that took the message.
 */
@Component("mailboxRuleMaintainerTemplate")
class MailboxRuleMaintainerTemplate : AbstractNotificationTemplateDescriptor("mailbox_rule_maintainer.ftl")
