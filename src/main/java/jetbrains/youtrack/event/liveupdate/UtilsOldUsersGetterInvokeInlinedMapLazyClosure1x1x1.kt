/*
 * Wraps an iterable of entity ids so that iterating it yields transient entities through the
 * shared transientEntityStore. Each new iterator takes its own iterator over the source, and both
 * hasNext and next delegate to it.
 */
package jetbrains.youtrack.event.liveupdate

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.gaprest.transientEntityStore

// Maps entity ids to transient entities lazily, one per iteration step
class UtilsOldUsersGetterInvokeInlinedMapLazyClosure1x1x1(private val source: Iterable<EntityId>) : Iterable<TransientEntity> {
    override fun iterator(): Iterator<TransientEntity> = object : Iterator<TransientEntity> {
        private val itr = source.iterator()

        override fun next(): TransientEntity {
            // The store is read and each id converted only when next is called, not when the
            // wrapper is built.
            return itr.next().toTransientEntity(transientEntityStore as TransientEntityStore)
        }

        override fun hasNext(): Boolean = itr.hasNext()
    }
}
