/*
 * Exposes a plain entity iterator through the store's iterator API by returning only each entity's
 * id, with both calls delegating straight to the wrapped iterator.
 */
package jetbrains.youtrack.textindex.query

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.iterate.NonDisposableEntityIterator

class FindSimilarIssuesIterableImplGetIteratorImplClosure2 internal constructor(private val sourceIterator: Iterator<Entity>,
                             owner: FindSimilarIssuesIterableImpl
) : NonDisposableEntityIterator(owner) {
    override fun hasNextImpl(): Boolean {
        return sourceIterator.hasNext()
    }

    override fun nextIdImpl(): EntityId {
        return sourceIterator.next().id
    }
}
