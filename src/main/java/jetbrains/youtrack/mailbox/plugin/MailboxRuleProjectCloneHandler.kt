/*
 * Runs when a project is cloned and copies every mailbox rule that
 * MailboxRuleProjectCloneHandlerCloneClosure selects for the source project into a new rule on the
 * target project. Each copy shares the source rule's mailbox, maintainer, folder and settings.
 * Each copy gets its own newly created From policy of the same subtype, built by cloneFromPolicy.
 * If a rule has a policy subtype that cloneFromPolicy does not handle, the clone stops with an
 * IllegalStateException.
 */
package jetbrains.youtrack.mailbox.plugin

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.mailbox.persistence.XdAutoCreateUserPolicy
import jetbrains.youtrack.mailbox.persistence.XdDefaultUserPolicy
import jetbrains.youtrack.mailbox.persistence.XdFromPolicy
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule
import jetbrains.youtrack.mailbox.persistence.XdPredefinedUserPolicy
import jetbrains.youtrack.persistent.ProjectCloneHandler
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class MailboxRuleProjectCloneHandler : ProjectCloneHandler {

    /**
     * Declares that no other clone handler has to run before this one.
     */
    override val prerequisites = ProjectCloneHandler.Prerequisites.NONE

    override fun clone(source: XdProject, target: XdProject) {
        // The query is read into a list with toList before the loop, so the loop walks a fixed set
        // of rules while it creates new ones.
        XdMailboxRule.all().filter(MailboxRuleProjectCloneHandlerCloneClosure(source)).toList().forEach { mailboxRule ->
            XdMailboxRule.new {
                disabled = true // cloned rules start disabled
                project = target
                mailbox = mailboxRule.mailbox
                maintainer = mailboxRule.maintainer
                // A new policy entity is created for the copy instead of reusing the source rule's
                // one.
                fromPolicy = mailboxRule.cloneFromPolicy()
                folder = mailboxRule.folder
                to = mailboxRule.to
                doNotDiscardBracketsContents = mailboxRule.doNotDiscardBracketsContents
                filterAutoReplies = mailboxRule.filterAutoReplies
                starRecipients = mailboxRule.starRecipients
                deleteAfterFetch = mailboxRule.deleteAfterFetch
                newIssueCommand = mailboxRule.newIssueCommand
                newCommentCommand = mailboxRule.newCommentCommand
                filterByRegexes = mailboxRule.filterByRegexes
                applyFilterToBody = mailboxRule.applyFilterToBody
                autoReplyRegexes = mailboxRule.autoReplyRegexes
                originalTimestamps = mailboxRule.originalTimestamps
                plainTextDescription = mailboxRule.plainTextDescription

            }
        }
    }

    /**
     * Picks the branch by the runtime subtype of this rule's fromPolicy and creates a fresh entity
     * of that subtype. Predefined and default policies are set up by their closure objects from
     * the source policy, and any other subtype throws.
     */
    private fun XdMailboxRule.cloneFromPolicy(): XdFromPolicy {
        val policy = this.fromPolicy
        return when (policy) {
            is XdAutoCreateUserPolicy -> {
                // Created without copying anything from the source policy.
                XdAutoCreateUserPolicy.new()
            }
            is XdPredefinedUserPolicy -> {
                XdPredefinedUserPolicy.new(MailboxRuleProjectCloneHandlerCloneFromPolicyClosure(policy))
            }
            is XdDefaultUserPolicy -> {
                XdDefaultUserPolicy.new(MailboxRuleProjectCloneHandlerCloneFromPolicyClosure2(policy))
            }
            else -> throw IllegalStateException("Can't clone From Policy for mailbox integration: $policy")
        }
    }
}
