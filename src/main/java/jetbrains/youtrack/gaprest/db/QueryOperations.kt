/*
 * Answers size, emptiness, membership and position queries for entity iterables. Each helper picks
 * the cheapest path for the runtime type: a store-backed count or lookup, a Collection member, or
 * a full scan as the last resort. Null input counts as empty.
 */
package jetbrains.youtrack.gaprest.db

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityIterable
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.query.QueryEngine
import jetbrains.exodus.query.StaticTypedEntityIterable

/**
 * Returns the size of this iteration.
 */
fun QueryEngine.getSize(iterable: Iterable<Entity>?): Int {
    // A StaticTypedEntityIterable is instantiated first. If instantiation yields null, or the
    // input itself is null, the size is 0.
    val it = when (iterable) {
        is StaticTypedEntityIterable -> iterable.instantiate() ?: return 0
        else -> iterable ?: return 0
    }
    return when (it) {
        // EMPTY is matched by equality before the EntityIterable branch. The Long from size() is
        // narrowed with toInt.
        EntityIterableBase.EMPTY -> 0
        is EntityIterable -> it.size().toInt()
        is Collection<*> -> it.size
        else -> it.asSequence().count()
    }
}

/**
 * Returns true if this iterable has no elements.
 */
fun QueryEngine.isEmpty(iterable: Iterable<Entity>?): Boolean {
    return when (iterable) {
        null -> true
        is Collection<*> -> (iterable as Collection<*>).isEmpty()
        else -> {
            // Converts the input so that a persistent result can answer isEmpty in the store
            // instead of by iterating.
            val iterable2 = toEntityIterable(iterable)
            if (isPersistentIterable(iterable2)) {
                (iterable2 as EntityIterable).isEmpty()
            } else {
                !iterable2.asSequence().any()
            }
        }
    }
}

fun QueryEngine.contains(it: Iterable<Entity>, entity: Entity): Boolean {
    // Collections use their own contains. Any other iterable goes through indexOf, where -1 means
    // absent.
    return when (it) {
        is Collection<*> -> (it as Collection<*>).contains(entity)
        else -> indexOf(it, entity) >= 0
    }
}

/**
 * Returns the index of `entity` in this iteration or -1.
 */
fun QueryEngine.indexOf(iterable: Iterable<Entity>?, entity: Entity?): Int {
    val iterable2 = toEntityIterable(iterable)
    // A null entity takes the scan branch, and the scan yields -1 because the elements are
    // non-null Entity values.
    return if (entity != null && isPersistentIterable(iterable2)) {
        (iterable2 as EntityIterableBase).getSource().indexOf(entity)
    } else iterable2.asSequence().indexOf(entity)
}
