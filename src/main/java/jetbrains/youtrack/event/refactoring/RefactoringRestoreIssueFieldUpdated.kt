/*
 * Resets each non-draft issue's "updated" timestamp to the timestamp of its newest event that
 * counts as an update. It runs only when the configuration option is exactly "true", and works
 * through issues in batches, each inside its own refactor block. Events count unless they link to
 * a comment, attachment or work item, or change voters, votes or tags. Issues without a usable
 * event are left unchanged and only logged when created and updated differ.
 */
package jetbrains.youtrack.event.refactoring

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.getEventsReversed
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import jetbrains.youtrack.refactoring.refactor
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import mu.KLogging

class RefactoringRestoreIssueFieldUpdated : XdRefactoring() {

    override fun getName() = "Renew issue property updated according to the last event"

    /**
     * A missing option gives null, which is not equal to "true", so the refactoring stays off.
     */
    override fun shouldApply() = "true" == ConfigurationParameter.getParameter(OPTION_KEY)

    override fun apply() {
        processInBatches(
            XdIssue.filter { it.draftOwner eq null }.toList(),
            "Verified timestamp \"updated\" in %d issue"
        ) { issue ->
            refactor(issue) {
                restoreUpdatedFromHistory(issue)
            }
        }
    }

    private fun restoreUpdatedFromHistory(issue: XdIssue) {
        var nothingToProcess = true
        // Events come newest first, so the first match is the latest update. Because the sequence
        // is lazy and firstOrNull stops early, the flag is cleared only if at least one event
        // exists.
        val lastEventUpdatedIssue = issue.getEventsReversed().asSequence().filter {
            nothingToProcess = false
            it.affectsIssueFieldUpdated()
        }.firstOrNull()

        val created = issue.created
        val updated = issue.updated
        if (nothingToProcess) {
            if (created != updated) {
                logger.warn { "Issue ${issue.idReadable} has no history, ${toWarnString(created, updated)}" }
            }
        } else {
            if (lastEventUpdatedIssue == null) {
                if (created != updated) {
                    logger.warn { "Issue ${issue.idReadable} has no events affecting property \"updated\", ${toWarnString(created, updated)}" }
                }
            } else {
                lastEventUpdatedIssue.timestamp.let { timestamp ->
                    if (timestamp != updated) {
                        // An older event timestamp still wins. For example, event 100 with updated
                        // 150 sets updated to 100.
                        if (timestamp < updated) {
                            logger.debug { "Issue ${issue.idReadable}, but issue was updated later ${toWarnString(created, updated)}, this information will be lost." }
                        }
                        issue.updated = timestamp
                    }
                }
            }
        }
    }

    private fun toWarnString(created: Long, updated: Long) = "{created: $created, updated: $updated}"

    private fun XdAbstractEvent.affectsIssueFieldUpdated(): Boolean {
        // An event with no member name always counts as an update.
        memberName ?: return true
        // The event's link names show whether it targets a comment, attachment or work item.
        val names = entity.linkNames.toSet()
        return !names.contains(C_LINK) && !names.contains(A_LINK) && !names.contains(W_LINK) && !IGNORED_ISSUE_MEMBER_NAMES.contains(memberName)
    }

    companion object : KLogging() {
        private const val OPTION_KEY = "jetbrains.youtrack.event.RefactoringRestoreIssueFieldUpdated"

        private val C_LINK = XdAbstractEvent.linkToTarget("IssueComment")
        private val A_LINK = XdAbstractEvent.linkToTarget("IssueAttachment")
        private val W_LINK = XdAbstractEvent.linkToTarget("IssueWorkItem")

        // issue members whose changes do not affect issue.updated
        private val IGNORED_ISSUE_MEMBER_NAMES = setOf("voters", "votes", "tags")
    }
}
