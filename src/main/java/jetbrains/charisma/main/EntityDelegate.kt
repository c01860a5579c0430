@file:JvmName("EntityDelegate")

package jetbrains.charisma.main

import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * The typed entity behind a REST entity, wrapped on first read (the REST entity must be bound to
 * its stored entity by then).
 */
fun <T : XdEntity> DatabaseEntity.entityDelegate(): Lazy<T> = entityDelegate(this)

@JvmName("entityDelegateOf")
fun <T : XdEntity> entityDelegate(owner: DatabaseEntity): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { owner.entity.toXd<T>() }
