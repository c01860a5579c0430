/*
 * When a user is deleted or merged, moves the user's references in mailbox rules, default user
 * policies and predefined user policies to a successor. If the user is deleted, or merged into a
 * guest, those references go to the shared placeholder returned by XdDeletedUser.get().
 */
package jetbrains.youtrack.mailbox.plugin

import jetbrains.youtrack.api.user.UserMergeHandler
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.mailbox.persistence.XdDefaultUserPolicy
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule
import jetbrains.youtrack.mailbox.persistence.XdPredefinedUserPolicy
import jetbrains.youtrack.persistent.XdDeletedUser
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class MailboxUserMergeHandler : UserMergeHandler {

    /**
     * A fixed priority value that places this handler among the UserMergeHandler implementations.
     */
    override val priority: Int = 10_000

    override fun userDeleted(deleted: XdUser, successor: XdUser) {
        // References go to the deleted-user placeholder rather than to the successor passed in.
        reassignMailboxes(deleted, XdDeletedUser.get())
    }

    override fun userMerged(from: XdUser, into: XdUser) {
        val successor = when {
            into.isGuest -> XdDeletedUser.get()
            else -> into
        }
        reassignMailboxes(from, successor)
    }

    /**
     * Runs three queries. Each finds the entities whose field selected by the matching closure
     * equals from and sets that field to to. Entities that do not point at from are left
     * unchanged.
     */
    private fun reassignMailboxes(from: XdUser, to: XdUser) {
        XdMailboxRule.query(MailboxUserMergeHandlerReassignMailboxesClosure eq from).asIterable().forEach {
            MailboxUserMergeHandlerReassignMailboxesClosure.set(it, to)
        }
        XdDefaultUserPolicy.query(MailboxUserMergeHandlerReassignMailboxesClosure2 eq from).asIterable().forEach {
            MailboxUserMergeHandlerReassignMailboxesClosure2.set(it, to)
        }
        XdPredefinedUserPolicy.query(MailboxUserMergeHandlerReassignMailboxesClosure3 eq from).asIterable().forEach {
            MailboxUserMergeHandlerReassignMailboxesClosure3.set(it, to)
        }
    }
}
