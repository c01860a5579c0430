/*
 * Defines the mailbox failure notification for a bad command, keyed "mailbox_bad_command" with its
 * title and description template keys. For previews it takes the sample issue from the preview
 * test data builder and parses a fixed command text against it. It then stores the resulting
 * command list with the recipient and a placeholder sender address. Those three properties are the
 * variables it advertises, and its parent is the "mailboxGroup" bean.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.commandListNotificationProperty
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Component

@Component
class MailboxBadCommandNotificationCase : MailboxFailureNotificationCase("mailbox_bad_command",
    "NotificationTemplates.Mailbox_command_failure_title",
    "NotificationTemplates.Mailbox_command_failure_descr") {
    override val parent: NotificationGroup? get() {
        return ServiceLocator.getBean("mailboxGroup") as NotificationGroup?
    }

    override fun extendWithTestData(
        data: NotificationData,
        recipient: XdUser
    ) {
        val issue = previewTestDataBuilder.issue
        // The command list comes from running the command service's parser on the sample issue,
        // not from a hand-built value, so the preview shows what parsing returns.
        val commandList = commandService.parse(TEST_WRONG_COMMAND, issue)
        data.set(recipientNotificationProperty, recipient.entity)
        data.set(commandListNotificationProperty, commandList
        )
        data.set(fromEmailNotificationProperty, "test@mailbox.example")
    }

    override val availableVariables: Set<NotificationDataProperty<*>> get() {
        return setOf<NotificationDataProperty<*>>(
            recipientNotificationProperty,
            commandListNotificationProperty,
            fromEmailNotificationProperty
        )
    }

    companion object {
        /**
         * Private and read only when building preview data in extendWithTestData.
         */
        private const val TEST_WRONG_COMMAND = "test wrong command"
    }
}
