/*
 * Declares the mailbox notification group and registers it as "mailboxGroup", the name the mailbox
 * cases look up as their parent.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationGroup
import org.springframework.stereotype.Component

@Component("mailboxGroup")
public class MailboxNotificationGroup : AbstractNotificationGroup("mailbox", "NotificationGroup.Mailbox_group_title") {

    public override val ordinal: Int get() {
        return 200
    }

}
