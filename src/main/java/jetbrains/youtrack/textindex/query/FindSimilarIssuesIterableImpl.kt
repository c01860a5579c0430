/*
 * Presents the text index's similar results as an entity iterable of issues, all read in one
 * transaction. iterator() gives the raw closure the similar results, a priority queue that polls
 * the highest score first, the sample's project, and lazy sets of draft and deleted issue ids,
 * plus a lookup from issue to project id. Its lazy sequence then goes through a filter that gets
 * an empty LongHashSet and a lazy set of clustered issues, and a final closure turns the result
 * into an EntityIterator.
 */
package jetbrains.youtrack.textindex.query

import java.util.PriorityQueue

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.EntityIterableHandle
import jetbrains.exodus.entitystore.EntityIterableType
import jetbrains.exodus.entitystore.EntityIterator
import jetbrains.exodus.entitystore.PersistentEntity
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.exodus.entitystore.StoreTransaction
import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.youtrack.api.textindex.FindSimilarIssuesIterable
import jetbrains.youtrack.core.service.YouTrackQueryEngine

/**
 * The issues similar to the sample, most similar first: issues of the sample's project score
 * higher, drafts and deleted issues are left out, and of the duplicates of one cluster only the
 * first comes.
 */
class FindSimilarIssuesIterableImpl(
        @Suppress("UNUSED_PARAMETER") engine: YouTrackTransientQueryEngine,
        val sample: PersistentEntity,
        private val txn: PersistentStoreTransaction,
        private val similarFactory: (PersistentStoreTransaction) -> EntityIterableBase
) : EntityIterableBase(), FindSimilarIssuesIterable {

    /**
     * A result id with its score; the queue made in iterator() polls these by descending score.
     */
    class ScoredIssue(val issueId: EntityId, val score: Float)

    /**
     * Each read builds a new CUSTOM handle for this iterable over the transaction's store, and the
     * cast requires that store to be a PersistentEntityStoreImpl.
     */
    val handle: EntityIterableHandle
        get() = FindSimilarIssuesIterableImplGetHandleImplClosure(this, txn.store as PersistentEntityStoreImpl, EntityIterableType.CUSTOM)

    override fun getTransaction(): StoreTransaction = txn

    /**
     * Results come in score order, so this reports them as not sorted by id.
     */
    override fun isSortedById(): Boolean = false

    override fun iterator(): EntityIterator {
        // The similar results are built anew on each iterator() call, over this iterable's
        // transaction.
        val similar = similarFactory(txn)
        // A sample with no project link falls back to its own id as the project key.
        val sampleProject = sample.getLink(PROJECT)?.id ?: sample.id
        val rawClosure = FindSimilarIssuesIterableImplFindSimilarRawClosure(
                similar.iterator(),
                PriorityQueue(compareByDescending<ScoredIssue> { it.score }),
                similar,
                sampleProject,
                lazy { issueIds { it.getLink("draftOwner") != null } },
                lazy { issueIds { it.getProperty("deleted") == true } },
                lazy {
                    // Gives an issue's project id by issue id, or null when there is no entity or
                    // no project link.
                    object : YouTrackQueryEngine.SingleValueGetter {
                        override fun getValue(key: EntityId): EntityId? = txn.getEntity(key)?.getLink(PROJECT)?.id
                    }
                })
        // The raw closure runs as the body of a sequence builder, so its results are produced only
        // as the caller iterates.
        val raw = sequence<Entity> {
            with(rawClosure) { this@sequence.invoke() }
        }.asIterable()
        // The set starts empty on each iterator() call, so what one iteration has seen does not
        // carry over to the next.
        val filtered = FindSimilarIssuesIterableImplGetIteratorImplInlinedFilterLazyClosure(
                raw, LongHashSet(), lazy { issueIds { it.getProperty("duplicateCluster") != null } })
        return FindSimilarIssuesIterableImplGetIteratorImplClosure2(filtered.iterator(), this)
    }

    /**
     * Each call scans every Issue in the transaction once; EntityIdSet.add returns the set to
     * keep, so the result must be reassigned.
     */
    private fun issueIds(predicate: (Entity) -> Boolean): EntityIdSet {
        var result = EntityIdSet()
        for (issue in txn.getAll(ISSUE)) {
            if (predicate(issue)) {
                result = result.add(issue.id)
            }
        }
        return result
    }

    private companion object {
        const val ISSUE = "Issue"
        const val PROJECT = "project"
    }
}
