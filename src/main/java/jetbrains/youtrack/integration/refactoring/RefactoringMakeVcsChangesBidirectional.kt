/*
 * Adds the issue-to-change direction to the link between issues and VCS changes, which until now
 * was only followed from the change to its issue. All change local ids are read first in one
 * read-only transaction. The ids are then walked in chunks of at most 10000 per exclusive
 * transaction, with progress logged after each chunk. The refactoring is marked applied only after
 * every chunk has been written.
 */
package jetbrains.youtrack.integration.refactoring

import jetbrains.exodus.core.dataStructures.LongArrayList
import jetbrains.exodus.entitystore.PersistentEntity
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.persistence.vcs.vcsChanges
import jetbrains.youtrack.refactoring.XdRefactoring
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.getEntityType
import mu.KLogging
import kotlin.math.min

class RefactoringMakeVcsChangesBidirectional : XdRefactoring() {
    companion object : KLogging()

    override fun apply() {
        val vcsChangeType = XdVcsChange.entityType
        val issueLink = XdVcsChange::issue.getDBName(XdVcsChange::class.getEntityType())
        val vcsChangesLink = XdIssue::vcsChanges.getDBName(XdIssue::class.getEntityType())
        val store: PersistentEntityStoreImpl = persistentEntityStore
        /**
         * The numeric type id lets entities be rebuilt from bare local ids below without running a
         * query per change.
         */
        val vcsChangeTypeId = store.computeInReadonlyTransaction { store.getEntityTypeId(vcsChangeType) }
        /**
         * Collecting ids up front means the write loop below walks a fixed list rather than a live
         * query.
         */
        val vcsChanges = store.computeInReadonlyTransaction { txn ->
            LongArrayList().also { res ->
                txn.getAll(vcsChangeType).forEach { res.add(it.id.localId) }
            }
        }
        var processed = 0
        // Adds the reverse issue -> change link, at most 10000 changes per exclusive transaction
        while (processed < vcsChanges.size()) {
            store.executeInExclusiveTransaction {
                // Example: 25000 changes give chunks of 10000, 10000 and 5000; the last chunk is
                // smaller so the index never passes the end.
                val chunkSize = min(10000, vcsChanges.size() - processed)
                repeat(chunkSize) {
                    // processed advances inside the chunk, so the outer loop ends once every id is
                    // used.
                    val id = PersistentEntityId(vcsChangeTypeId, vcsChanges[processed++])
                    val vcsChange = PersistentEntity(store, id)
                    // Changes with no issue are skipped by the safe call.
                    vcsChange.getLink(issueLink)?.addLink(vcsChangesLink, vcsChange)
                }
            }
            logger.info("Commits processed: $processed of ${vcsChanges.size()}")
        }
        markApplied()
    }
}
