/*
 * Converts queries and entity iterables into EntityIdSets, reading ids from the underlying store
 * iterable where one can be reached.
 */
package jetbrains.youtrack.core.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.entitystore.util.EntityIdSetFactory
import jetbrains.exodus.query.StaticTypedEntityIterable
import jetbrains.exodus.query.StaticTypedIterableDecorator
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import kotlinx.dnq.query.XdQuery

fun XdQuery<*>.toIdSet(): EntityIdSet = entityIterable.toIdSet()

fun Iterable<Entity>.toIdSet(): EntityIdSet {
    var actualValues = this
    // Strips the typed decorator and instantiates a typed iterable so that an EntityIterableBase
    // underneath can be reached.
    if (actualValues is StaticTypedIterableDecorator) {
        actualValues = actualValues.decorated
    }
    if (actualValues is StaticTypedEntityIterable) {
        actualValues = actualValues.instantiate()
    }
    return when (actualValues) {
        is EntityIterableBase -> actualValues.source.toSet()
        else -> {
            var set = EntityIdSetFactory.newSet()
            for (each in actualValues) {
                // add returns the set to use from then on, so the result is reassigned on each
                // step.
                set = set.add(each.id)
            }
            set
        }
    }
}

/**
 * The shared EMPTY iterable maps to a new empty set without touching the current persistent
 * transaction.
 */
private fun EntityIterableBase.toSet(): EntityIdSet = if (this === EntityIterableBase.EMPTY)
    EntityIdSetFactory.newSet()
else
    this.toSet(DnqUtils.getCurrentPersistentSession() as PersistentStoreTransaction)
