/*
 * Turns raw store entities into Target wrappers lazily, passing each one to parent.wrapTarget with
 * the parent's entityType; remove always throws.
 */
package jetbrains.youtrack.gaprest.db

import jetbrains.exodus.entitystore.Entity

open class DatabaseEntityIterator <Target : DatabaseEntity> (
    val parent: DatabaseEntities<Target>,
    val sourceIterator : Iterator<Entity>
): MutableIterator<Target> {
    override fun hasNext() = sourceIterator.hasNext()

    override fun next() = sourceIterator.next().let { parent.wrapTarget(parent.entityType, it) }

    override fun remove() {
        throw UnsupportedOperationException()
    }
}
