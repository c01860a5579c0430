/*
 * Extension helpers that read an entity's key, name, login and url properties, and resolve an
 * entity id to the stored entity through the current session's store.
 */
package jetbrains.jetpass.hub2hub

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.PersistentEntity
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.jetpass.webr.DnqUtils

fun Entity.getCommonProperties(): List<Property> {
  // Only these four names are read, and null values are dropped, so the list can be empty.
  return listOf("key", "name", "login", "url")
      .associateBy({it}, {getProperty(it)})
      .filter { it.value != null }
      .map { Property(it.key, it.value) }
}

/**
 * Resolves the stored entity first, then wraps its id as a transient entity.
 */
fun EntityId.toTransientEntity(): TransientEntity =
  DnqUtils.fromPersistentId(toPersistentEntity().id) as TransientEntity

fun EntityId.toPersistentEntity(): PersistentEntity {
  val txn = DnqUtils.getCurrentPersistentSession() as PersistentStoreTransaction
  val store: PersistentEntityStoreImpl = txn.getStore()
  return store.getEntity(this)
}
