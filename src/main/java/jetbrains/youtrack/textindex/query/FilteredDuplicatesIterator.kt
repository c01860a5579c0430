/*
 * Lazily filters entities: those outside duplicateIssues always pass, while those inside pass only
 * the first time their duplicateCluster value is seen. One element is always buffered ahead.
 */
package jetbrains.youtrack.textindex.query

import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIdSet

import kotlin.Lazy

class FilteredDuplicatesIterator(
        private val source: Iterable<Entity>, private val duplicateClusters: LongHashSet, private val duplicateIssues: Lazy<EntityIdSet>
) : Iterator<Entity> {

    private val itr = source.iterator()
    /**
     * Runs during construction, so the first matching source element is pulled before any hasNext
     * call.
     */
    private var nextElement: Entity? = advance()

    override fun next(): Entity {
        val result = nextElement ?: throw NoSuchElementException()
        nextElement = advance()
        return result
    }

    override fun hasNext(): Boolean {
        return nextElement != null
    }

    private fun advance() : Entity? {
        while (itr.hasNext()) {
            val next = itr.next()
            // add returns false for a cluster already in the set, and a missing cluster property
            // maps to 0L, so all such duplicates share one slot.
            if (!duplicateIssues.value.contains(next.id) || duplicateClusters.add(next.getProperty("duplicateCluster") as Long? ?: 0L)) {
                return next
            }
        }
        return null
    }
}
