/*
 * Adapts a set of database entities into a Kotlin `MutableCollection` and `Sequence` of wrapper
 * objects. Implementors supply the query engine, the wrapper class and the raw `Entity` iterable.
 * Size, emptiness and membership are counted by the query engine over that iterable, and iteration
 * goes through `DatabaseEntityIterator`. Bulk add and remove are built from the single-element
 * `add` and `remove` that implementors define.
 */
package jetbrains.youtrack.gaprest.db

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine

interface DatabaseEntities<Target : DatabaseEntity> : MutableCollection<Target>, Sequence<Target> {
    val queryEngine: QueryEngine

    val entityType: Class<out Target>

    val iterable: Iterable<Entity>

    override val size: Int get() = queryEngine.getSize(iterable)

    override fun isEmpty(): Boolean = queryEngine.isEmpty(iterable)

    /**
     * The element is unwrapped to its `Entity`, so membership is checked on the stored entity and
     * not on wrapper equality.
     */
    override fun contains(element: Target): Boolean = queryEngine.contains(iterable, unwrapSource(element))

    override fun containsAll(elements: Collection<Target>): Boolean = throw UnsupportedOperationException()

    override fun iterator(): MutableIterator<Target> = DatabaseEntityIterator<Target>(this, iterable.iterator())

    /**
     * Because `add(e)` sits left of `||`, every element is added with no short-circuit. The result
     * is true if any call returned true, and false for an empty input.
     */
    override fun addAll(elements: Collection<Target>): Boolean = elements.fold(false) { mod, e -> this.add(e) || mod }

    override fun removeAll(elements: Collection<Target>): Boolean = elements.fold(false) { mod, e -> this.remove(e) || mod }

    override fun retainAll(elements: Collection<Target>): Boolean = throw UnsupportedOperationException()

    fun unwrapSource(source: DatabaseEntity): Entity = source.entity

    fun unwrapTarget(target: DatabaseEntity): Entity = target.entity

    fun wrapTarget(type: Class<out Target>, entity: Entity): Target = XodusDatabase.wrap(type, entity)
}
