/*
 * Turns raw text-index hits into a lazy sequence of similar issues, boosting hits from the
 * sample's project. Each hit's id and Float score come from a property-value iterator. Hits that
 * are not drafts or deleted are held in a priority queue. Before a hit is queued, any queue head
 * scoring above that hit's boosted score is yielded, and whatever remains is yielded once the
 * source ends.
 */
package jetbrains.youtrack.textindex.query

import java.util.PriorityQueue

import jetbrains.charisma.service.SimilarIssuesCalculator
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.EntityIterator
import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.entitystore.iterate.PropertyValueIterator
import jetbrains.youtrack.core.service.YouTrackQueryEngine

import kotlin.Lazy
import kotlin.sequences.SequenceScope

internal class FindSimilarIssuesIterableImplFindSimilarRawClosure(
        private val entityIterator: EntityIterator,
        private val queue: PriorityQueue<FindSimilarIssuesIterableImpl.ScoredIssue>,
        private val similar: EntityIterableBase,
        private val sampleProject: EntityId,
        private val draftIssues: Lazy<EntityIdSet>,
        private val deletedIssues: Lazy<EntityIdSet>,
        private val projects: Lazy<YouTrackQueryEngine.SingleValueGetter>
) {
    // Sequence body: issues scoring higher than the current weighed score are emitted early,
    // the rest is emitted from the queue once the source is exhausted.
    suspend operator fun SequenceScope<Entity>.invoke() {
        var score = 0f
        var weighedScore = 0f
        while (entityIterator.hasNext()) {
            val id = entityIterator.nextId() ?: break
            // The cast holds only if the iterator walks property values, and currentValue belongs
            // to the id just read.
            score = (entityIterator as PropertyValueIterator).currentValue() as Float
            weighedScore = score * SimilarIssuesCalculator.SAME_PROJECT_SCORE_MULTIPLE
            // For example, if the multiple were 2 and the raw score 0.3, a head scored 0.7 beats
            // 0.6 and is yielded now, while a head scored 0.5 waits.
            while ((queue.peek()?.score ?: Float.NEGATIVE_INFINITY) > weighedScore) {
                val entity = similar.getEntity(queue.poll().issueId)
                yield(entity)
            }
            if (!draftIssues.value.contains(id) && !deletedIssues.value.contains(id)) {
                // Only hits in the sample's project keep the boosted score, and all other hits are
                // queued with the raw score.
                queue.add(FindSimilarIssuesIterableImpl.ScoredIssue(id, if (projects.value.getValue(id) == sampleProject) weighedScore else score))
            }
        }

        // Drains the leftover queue through the mapping closure after the source is exhausted.
        yieldAll(FindSimilarIssuesIterableImplFindSimilarRawInvokeSuspendInlinedMapLazyClosure1x1(queue, similar))
    }
}
