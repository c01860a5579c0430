/*
 * Presents one cached Xodus entity-iterable handle as a REST entity. Id, type, link ids and expiry
 * are read straight from the handle. Type id and sort order come from the iterable that
 * cacheItemInfo resolves from cacheItem. The constructor defaults are null, so these derived
 * properties throw unless handle, or cacheItem and cacheItemInfo, were supplied.
 */
package jetbrains.youtrack.gaprest.db.resource

import jetbrains.exodus.entitystore.EntityIterable
import jetbrains.exodus.entitystore.EntityIterableHandle
import jetbrains.exodus.entitystore.EntityIterableType
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.gap.resource.Entity

open class EntityIterableHandleInfo(
    val handle: EntityIterableHandle? = null,
    open val generation: Int = 0,
    private val cacheItem: Any? = null,
    private val cacheItemInfo: XodusCacheInfoResource.CacheItemInfo? = null
) : Entity() {

    override val id: String
        get() = handle!!.identity.toString()

    open val type: EntityIterableType
        get() = handle!!.type

    open val linkIds: List<Int>
        get() = handle!!.linkIds.asList()

    open val expired: Boolean
        get() = handle!!.isExpired

    open val typeId: Int
        get() {
            val iterable: EntityIterable? = cacheItemInfo!!.get(cacheItem!!)

            // Only EntityIterableBase exposes a type id, so a null or other iterable yields
            // Int.MIN_VALUE instead.
            return if (iterable is EntityIterableBase) {
                iterable.entityTypeId
            } else {
                Int.MIN_VALUE
            }
        }

    open val sortedById: Boolean
        get() {
            val iterable: EntityIterable? = cacheItemInfo!!.get(cacheItem!!)

            return if (iterable is EntityIterableBase) {
                iterable.isSortedById
            } else {
                false
            }
        }

    open fun canAccess() = true
}
