/*
 * Exposes an iterable of entities to scripts as a read-only sequence, wrapping each entity through
 * the value resolver on the way out. No position is cached: get, size and last each walk the
 * iterable again, so index access costs time linear in the index. contains unwraps a script value
 * before comparing it with the raw entities.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.workflow.wrappers.ValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.annotations.PluginSandbox

open class ImmutableIterableWrapper : WorkflowSequence {
    protected var valueResolver: ValueResolver
    open var iterable: Iterable<Entity> = emptyList()

    constructor(valueResolver: ValueResolver, iterable: Iterable<Entity>) {
        this.valueResolver = valueResolver
        this.iterable = iterable
    }

    @PluginSandbox
    override fun first(): Any? {
        return get(0)
    }

    @PluginSandbox
    override fun last(): Any? {
        return valueResolver.wrapEntity(iterable.lastOrNull())
    }

    @PluginSandbox
    override fun isEmpty(): Boolean = !isNotEmpty()

    @PluginSandbox
    override fun isNotEmpty(): Boolean = iterator().hasNext()

    @PluginSandbox
    override fun size(): Int = iterable.count()

    @PluginSandbox
    override fun get(index: Int): Any? {
        val iterator = iterable.iterator()
        var i = 0
        var entity: Entity? = null
        // The loop advances index + 1 times, so get(2) returns the third entity and returns null
        // with only two; a negative index skips the loop and passes null to wrapEntity.
        while (i <= index) {
            if (!iterator.hasNext()) {
                return null
            }
            entity = iterator.next()
            i++
        }
        return valueResolver.wrapEntity(entity)
    }

    @PluginSandbox
    override fun contains(value: Any?): Boolean = iterable.contains(valueResolver.unwrap(value))

    @PluginSandbox
    override fun iterator(): Iterator<Any?> = ImmutableIterableWrapperIteratorClosure(iterable.iterator(), this)
}
