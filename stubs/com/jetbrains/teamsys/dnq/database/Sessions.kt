// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.entitystore.EntityIterator
import jetbrains.exodus.entitystore.PersistentEntityStore
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.exodus.entitystore.iterate.EntityIterableBase

val TransientEntityStore.threadSessionOrThrow: TransientStoreSession
    @JvmName("threadSessionOrThrowOf") get() = threadSession ?: throw IllegalStateException("There's no current session to work with")

fun getThreadSessionOrThrow(store: TransientEntityStore): TransientStoreSession = store.threadSessionOrThrow

val PersistentEntityStore.currentTransactionOrThrow: PersistentStoreTransaction
    get() = getAndCheckCurrentTransaction()

/** The entity as the current transaction sees it. */
fun TransientEntity.reattachTransient(): TransientEntity = store.threadSessionOrThrow.newEntity(this)

/** The same for an entity known only as an Entity: every entity of this store is transient. */
fun Entity.reattachTransient(): TransientEntity = (this as TransientEntity).reattachTransient()

/** A query result with no entities. */
object UniversalEmptyEntityIterable : EntityIterableBase() {
    val INSTANCE: UniversalEmptyEntityIterable get() = this

    override fun iterator(): EntityIterator = object : EntityIterator {
        override fun hasNext() = false
        override fun next() = throw NoSuchElementException()
        override fun remove() = throw UnsupportedOperationException()
    }
}
