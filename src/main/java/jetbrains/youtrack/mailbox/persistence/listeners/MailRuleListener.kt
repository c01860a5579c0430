/*
 * Cancels the rule's mailbox lifecycle when an enabled rule of a non-archived project is removed
 * or becomes disabled.
 */
package jetbrains.youtrack.mailbox.persistence.listeners

import jetbrains.youtrack.mailbox.fetch.mailboxLifecycle
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import org.springframework.stereotype.Component

@Component
class MailRuleListener : SelfRegisteredXdListener<XdMailboxRule>() {

    override fun removedSync(removed: XdMailboxRule) {
        if (!removed.disabled && !removed.project.archived) {
            mailboxLifecycle.cancel(removed.mailbox)
        }
    }

    override fun updatedSync(old: XdMailboxRule, current: XdMailboxRule) {
        // Only the enabled-to-disabled transition counts; re-enabling a rule or other edits leave
        // the lifecycle alone.
        if (!old.disabled && current.disabled && !current.project.archived) {
            mailboxLifecycle.cancel(current.mailbox)
        }
    }
}
