/*
 * Rebuilds mention data for every issue that is not a draft or deleted, using its description, its
 * comments and its work item descriptions. apply() only queues a background job and then marks the
 * refactoring applied at once. The job turns off issue updates and opens one transaction. Acting
 * as the root user, it walks the issues in batches of 500 and handles each issue once. Two finally
 * blocks restore the update flag and the principal, even if processing throws.
 */
package jetbrains.youtrack.timetracking.refactorings.mentions

import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.charisma.persistent.permissions
import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import jetbrains.exodus.core.execution.Job
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.persistent.comments
import jetbrains.youtrack.persistent.mention.AbstractMentionsListener
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import jetbrains.youtrack.timetracking.persistence.workItems
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.sortedBy

class RefactoringProcessEntityMentions : XdRefactoring() {
    override fun getName() = super.getName() + "-fix-permissions"

    override fun apply() {
        userActionJobProcessor.queue(object : Job() {
            override fun execute() {
                try {
                    // Stays off for the whole job; the outer finally turns it back on even when
                    // the transaction fails.
                    XdIssue.isUpdateEnabled = false
                    transactional {
                        // On a new store the job runs before the user service's first start makes the root: there is
                        // no issue yet whose mentions are not analysed, so there is nothing to do.
                        val rootEntity = XdUser.findRoot()?.entity ?: return@transactional
                        val manager = principalManager
                        try {
                            // Queries and updates run as root until the inner finally unsets the
                            // principal.
                            manager.setTemporaryServerPrincipal(rootEntity)
                            // an issue may show up in more than one batch; process it once
                            val processed = LongHashSet()
                            // Sorted by creation time with the ascending flag set to false.
                            permissions.excludeDraftsAndDeleted(XdIssue.all())
                                    .sortedBy(XdIssue::created, false)
                                    .processInBatches("processed %d issues", 500) {
                                        if (!processed.contains(it.entityLocalId)) {
                                            processed.add(it.entityLocalId)
                                            processIssue(it)
                                        }
                                    }
                        } finally {
                            manager.unsetTemporaryServerPrincipal()
                        }
                    }
                } finally {
                    XdIssue.isUpdateEnabled = true
                }
            }
        })
        // Called right after queueing, so the refactoring counts as applied even if the job has
        // not run yet or fails later.
        markApplied()
    }

    /**
     * Each of the three text sources goes through the same updateMentioned call with its owning
     * entity.
     */
    private fun processIssue(issue: XdIssue) {
        AbstractMentionsListener.updateMentioned(issue, issue.description)
        issue.comments.asSequence().forEach {
            AbstractMentionsListener.updateMentioned(it, it.text)
        }
        issue.workItems.asSequence().forEach {
            AbstractMentionsListener.updateMentioned(it, it.description)
        }
    }
}
