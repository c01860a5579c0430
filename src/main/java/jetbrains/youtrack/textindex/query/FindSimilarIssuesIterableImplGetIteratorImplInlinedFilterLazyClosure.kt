/*
 * Makes the duplicate filter re-iterable, but every new iterator shares one duplicateClusters set,
 * so clusters seen in one pass stay hidden later.
 */
package jetbrains.youtrack.textindex.query

import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIdSet

import kotlin.Lazy

class FindSimilarIssuesIterableImplGetIteratorImplInlinedFilterLazyClosure(
        private val source: Iterable<Entity>, private val duplicateClusters: LongHashSet, private val duplicateIssues: Lazy<EntityIdSet>
) : Iterable<Entity> {

    override fun iterator(): Iterator<Entity> {
        return FilteredDuplicatesIterator(source, duplicateClusters, duplicateIssues)
    }
}
