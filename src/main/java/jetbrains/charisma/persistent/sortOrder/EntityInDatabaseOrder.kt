package jetbrains.charisma.persistent.sortOrder

import jetbrains.gap.resource.Entity
import kotlinx.dnq.XdEntity

/**
 * An order kept in the database under [key]: the entities of a request are found first, then the
 * persistent entities they stand for are moved.
 */
abstract class EntityInDatabaseOrder<T : Entity, X : XdEntity> : EntitySortOrder<T>() {
    abstract val key: XdEntity?

    /**
     * The entities of the request are taken as they are unless an order finds them otherwise.
     */
    open fun findLeading(entity: T?): T? = entity

    open fun findMoved(entity: T): T = entity

    abstract fun unwrapLeading(): X?

    abstract fun unwrapMoved(): X

    abstract fun doMove(leading: X?, moved: X)

    override fun updateFrom(that: Entity) {
        @Suppress("UNCHECKED_CAST")
        that as EntitySortOrder<T>
        leadingValue = findLeading(that.leading)
        movedValue = findMoved(that.moved!!)
        doMove(unwrapLeading(), unwrapMoved())
    }
}
