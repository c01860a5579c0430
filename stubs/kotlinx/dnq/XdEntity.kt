// Stand-in written for this program: entity classes over the in-memory entity store, written from their callers.
package kotlinx.dnq

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId

/** Base of the program's entity classes: wraps one stored entity. */
abstract class XdEntity(val entity: Entity) {
    val xdId: String get() = entity.id.toString()
    val entityId: EntityId get() = entity.id
    val isNew: Boolean get() = (entity as? TransientEntity)?.isNew ?: false
    val isRemoved: Boolean get() = (entity as? TransientEntity)?.isRemoved ?: false
    val isReadOnly: Boolean get() = (entity as? TransientEntity)?.isReadonly ?: false

    /** Deletes the entity, applying the delete policies of its links and of the links to it. */
    open fun delete() {
        XdModel.deleteEntity(this)
    }

    /** Called for each new or changed entity before its transaction is written. */
    open fun beforeFlush() {}

    /** Called once for a new entity, after the `new { }` block. */
    open fun constructor() {}

    /** Called just before the entity is deleted. */
    open fun destructor() {}

    override fun equals(other: Any?) = other is XdEntity && other.entity == entity
    override fun hashCode() = entity.hashCode()
    override fun toString() = "${javaClass.simpleName}(${entity.id})"
}

/** An entity type that wraps a stored entity in its own class, whatever the entity's type. */
interface XdNaturalWrapper {
    fun naturalWrap(entity: Entity): XdEntity
}

/** The entity class object of a stored entity. */
@Suppress("UNCHECKED_CAST")
fun <T : XdEntity> Entity.toXd(): T = XdModel.wrap(this) as T

/** The entity class object of a stored entity. */
val Entity.wrapper: XdEntity get() = XdModel.wrap(this)
