package jetbrains.youtrack.textindex.query

import java.util.PriorityQueue

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIterableBase

/**
 * The issues left in the queue, best score first, taken off the queue as they are read.
 */
internal class FindSimilarIssuesIterableImplFindSimilarRawInvokeSuspendInlinedMapLazyClosure1x1(
        private val queue: PriorityQueue<FindSimilarIssuesIterableImpl.ScoredIssue>,
        private val similar: EntityIterableBase
) : Iterable<Entity> {
    override fun iterator(): Iterator<Entity> = object : Iterator<Entity> {
        override fun hasNext(): Boolean = queue.isNotEmpty()

        override fun next(): Entity = similar.getEntity(queue.poll()?.issueId ?: throw NoSuchElementException())
    }
}
