/*
 * Persists a manual ordering of entity local ids as one encoded blob on a SortOrder entity. Reads
 * decode the blob through OrderedLongIterable. Each change builds a new encoded stream and assigns
 * it back to order.
 */
package jetbrains.youtrack.core.persistent.order

import java.io.InputStream

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.EntityContainer

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBlobProp

open class XdSortOrder(entity: Entity): XdEntity(entity) {
    companion object: XdNaturalEntityType<XdSortOrder>("SortOrder", LegacyStoreContainer) {
        fun new(order: InputStream?): XdSortOrder = new {
            this.order = order
        }
    }

    private var order by xdBlobProp()

    fun getSortOrder(): Iterable<Long> = OrderedLongIterable(order)

    fun <T : EntityContainer<*>> getOrderedEntityContainers(): OrderedEntityContainersIterable<T> = OrderedEntityContainersIterable(getSortOrder())

    fun move(movedEntityId: Long, prevEntityId: Long?, sortedById: Iterable<Long>, strict: Boolean = true) {
        order = OrderedEntityContainersIterable.move(movedEntityId, prevEntityId, getSortOrder(), sortedById, strict)
    }

    /**
     * Rebuilds the blob from the stored ids without id; no containers are ever added, so only the
     * id list matters.
     */
    fun removeFromOrder(id: Long) {
        val orderedEntityContainers = getOrderedEntityContainers<EntityContainer<Entity>>()
        orderedEntityContainers.removeFromOrder(id)
        order = orderedEntityContainers.dump()
    }

    /**
     * Non-strict with no given ids keeps every stored id and puts entityId first, dropping its old
     * position.
     */
    fun addToHead(entityId: Long) {
        this.move(entityId, null, emptyList(), false)
    }

    /**
     * A null blob reads back as an empty order.
     */
    fun resetOrder() {
        order = null
    }

    fun copyOrderFrom(that: XdSortOrder) {
        order = that.order
    }
}
