/*
 * Wraps the entities linked to the owner entity `self` and buffers additions and removals in two
 * pending sets instead of writing them at once. Every read (size, contains, iteration) goes
 * through the `iterable` getter, which builds a `ChangedIterable`: the base sequence plus pending
 * additions minus pending removals. `add` and `remove` route through `alaPutIfAbsent`, so opposite
 * changes to the same entity cancel each other. `applyChanges` writes the merged view back through
 * the resolver only when something is still pending.
 */
package jetbrains.youtrack.scripts.wrappers

import com.jetbrains.teamsys.dnq.database.EntityOperations
import java.util.LinkedHashSet
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.core.annotations.PluginSandbox

class MutableIterableWrapper(
    private val self: Entity,
    private val propertyValueResolver: PropertyValueResolver,
    entityIterable: Iterable<Entity>
) : ImmutableIterableWrapper(propertyValueResolver, entityIterable) {
    /**
     * Both sets stay null until first needed, and `LinkedHashSet` keeps the order in which
     * entities were recorded.
     */
    private var toBeAdded: MutableSet<Entity>? = null
    private var toBeRemoved: MutableSet<Entity>? = null

    override var iterable: Iterable<Entity>
        @PluginSandbox
        get() {
            // A fresh merged view is built on every read, so pending changes show up at once while
            // the base sequence itself stays untouched.
            return ChangedIterable(super.iterable)
        }
        set(value) {
            super.iterable = value
        }

    @PluginSandbox
    override fun size() = iterable.count()

    @PluginSandbox
    fun hasModifications() = !(toBeAdded.isNullOrEmpty() && toBeRemoved.isNullOrEmpty())

    @PluginSandbox
    fun add(o: Any?) {
        doAdd(propertyValueResolver.unwrap(o))
    }

    @PluginSandbox
    fun remove(o: Any?) {
        doRemove(propertyValueResolver.unwrap(o))
    }

    @PluginSandbox
    fun clear() {
        // This walks the merged view, so a pending addition is simply cancelled and an element of
        // the base sequence becomes a pending removal.
        iterable.forEach { cur -> doRemove(cur) }
    }

    @PluginSandbox
    override fun contains(value: Any?): Boolean {
        val actualValue = propertyValueResolver.unwrap(value)
        // The two pending sets never share an entity, because `alaPutIfAbsent` cancels opposite
        // changes, so at most one of the first two branches can match.
        return when {
            toBeAdded?.contains(actualValue) == true -> true
            toBeRemoved?.contains(actualValue) == true -> false
            else -> iterable.contains(actualValue)
        }
    }

    @PluginSandbox
    override fun iterator(): Iterator<Any?> {
        val entityIterator = iterable.iterator()
        return object : Iterator<Any?> {
            private var current: Entity? = null;
            @PluginSandbox override fun hasNext(): Boolean = entityIterator.hasNext()
            @PluginSandbox override fun next(): Any? {
                current = entityIterator.next()
                return propertyValueResolver.wrapEntity(current)
            }
        }
    }

    private fun doAdd(e: Any?) {
        // The owner entity is never added to its own collection, and a non-null value that is not
        // an `Entity` makes the cast throw `ClassCastException`.
        if (e != null && !EntityOperations.equals(e as Entity, self)) {
            toBeAdded = alaPutIfAbsent(toBeAdded, toBeRemoved, e)
        }
    }

    private fun doRemove(e: Any?) {
        // Values that are not entities are ignored without error.
        if (e is Entity) {
            toBeRemoved = alaPutIfAbsent(toBeRemoved, toBeAdded, e)
        }
    }

    // Cancels a pending opposite change of e if there is one, otherwise records e in target
    private fun alaPutIfAbsent(target: MutableSet<Entity>?,
                               contender: MutableSet<Entity>?,
                               e: Entity): MutableSet<Entity>? {
        var actualTarget = target;
        // For example, adding X while X is pending removal only drops X from `toBeRemoved` and
        // returns the target unchanged; otherwise X goes into the target, which is created on
        // first use.
        if (contender.isNullOrEmpty() || !contender.remove(e)) {
            if (actualTarget == null) {
                actualTarget = LinkedHashSet<Entity>()
            }
            actualTarget.add(e)
        }
        return actualTarget
    }

    fun applyChanges() {
        if (hasModifications()) {
            // The resolver receives the whole merged sequence, not just the difference.
            propertyValueResolver.set(self, iterable)
        }
    }

    inner class ChangedIterable(wrappedSeq: Iterable<Entity>) : Iterable<Entity> {
        private var wrappedSeq = wrappedSeq

        init {
            if (hasModifications()) {
                // For example, base [A, B] with added {C} and removed {A} gives [B, C].
                this.wrappedSeq = (this.wrappedSeq + (toBeAdded ?: setOf())) - (toBeRemoved ?: setOf())
            }
        }

        @PluginSandbox override fun iterator(): Iterator<Entity> = wrappedSeq.iterator()

        @PluginSandbox
        fun matchProperty(entity: Entity?, fieldName: String) =
            EntityOperations.equals(entity, self) && fieldName == propertyValueResolver.propertyName

        @PluginSandbox val added: Iterable<Any?>? get() = toBeAdded
        @PluginSandbox val removed: Iterable<Any?>? get() = toBeRemoved
    }
}
