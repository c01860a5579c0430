/*
 * Moves time-tracking records off a user who is merged into another user or deleted. Drafts the
 * old user authored or created are deleted inside one transaction. Issue work items are then
 * rewritten in batches to point at the new user.
 */
package jetbrains.youtrack.timetracking.plugin

import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.api.user.UserMergeHandler
import jetbrains.youtrack.persistent.XdDeletedUser
import jetbrains.youtrack.refactoring.processInBatchesReducingSequence
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemDraft

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList

import org.springframework.stereotype.Service

@Service
class TimeTrackingUserMergeHandler : UserMergeHandler {
    override val priority: Int = 10000

    override fun userMerged(from: XdUser, into: XdUser) {
        reassignWorkItems(from, into)
    }

    /**
     * The successor is ignored here: work items of a deleted user go to the shared XdDeletedUser
     * entity.
     */
    override fun userDeleted(deleted: XdUser, successor: XdUser) {
        reassignWorkItems(deleted, XdDeletedUser.get())
    }

    private fun reassignWorkItems(from: XdUser, into: XdUser) {
        persistentEntityStore.executeInTransaction {
            // The query is turned into a list before any deletes, so it is not iterated while its
            // results are being removed.
            XdWorkItemDraft.filter { it.author.eq(from).or(it.creator.eq(from)) }.toList()
                    .forEach { draft ->
                        persistentEntityStore.getEntity(draft.entityId).delete()
                    }
        }

        XdIssueWorkItem.filter { it.author.eq(from).or(it.creator.eq(from)) }
            .processInBatchesReducingSequence { workItem ->
                if (workItem.author == from) {
                    workItem.author = into
                }
                if (workItem.creator == from) {
                    workItem.creator = into
                }
            }
    }


}
