/*
 * Holds entity containers in two groups. Containers whose ids are in a stored manual order keep
 * that order, and every other container goes into a TreeSet ordered by IssueByIdComparator.
 * Iteration yields the filled manual slots first and then the id-sorted rest. The companion move
 * builds a new encoded order with one id repositioned.
 */
package jetbrains.youtrack.core.persistent.order

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.SortedSet
import java.util.TreeSet

import jetbrains.exodus.core.dataStructures.hash.LinkedHashSet
import jetbrains.youtrack.core.persistent.EntityContainer

class OrderedEntityContainersIterable<T : EntityContainer<*>> (sortOrder: Iterable<Long>) : Iterable<T> {
    /**
     * Keys keep the manual order as it was read, and a value stays null until add supplies the
     * container with that id.
     */
    var manuallySortedItems: MutableMap<Long, T?> = LinkedHashMap<Long, T?>()
        private set
    /**
     * Created on the first add of an id outside the manual order; containers whose ids compare as
     * 0 are kept only once.
     */
    var sortedByIdItems: SortedSet<T>? = null
        private set
    /**
     * Counts add calls, including calls that replace a slot or that the TreeSet drops as equal.
     */
    private var size = 0

    init {
        for (id in sortOrder) {
            this.manuallySortedItems.put(id, null)
        }
    }

    val isEmpty: Boolean
        get() = this.size <= 0

    fun add(item: T) {
        val issueLocalId = item.entityLocalId
        // An id already in the manual order fills its placeholder slot, so the container keeps its
        // manual position.
        if (this.manuallySortedItems.containsKey(issueLocalId)) {
            this.manuallySortedItems.put(issueLocalId, item)
        } else {
            if (this.sortedByIdItems == null) {
                this.sortedByIdItems = TreeSet(IssueByIdComparator)
            }
            this.sortedByIdItems!!.add(item)
        }
        ++this.size
    }

    fun size(): Int {
        return this.size
    }

    fun removeFromOrder(id: Long) {
        this.manuallySortedItems.remove(id)
    }

    /**
     * Writes every manual-order key, whether filled or not, except keys dropped by
     * removeFromOrder; id-sorted items are not written.
     */
    fun dump(): InputStream {
        val newWorldOrder = ByteArrayOutputStream()
        val buf = ByteArray(9)
        for (entityLocalId in manuallySortedItems.keys) {
            try {
                EntityIdsSerializer.serializeId(entityLocalId, newWorldOrder, buf)
            } catch (e: IOException) {
                throw RuntimeException(e)
            }

        }
        return ByteArrayInputStream(newWorldOrder.toByteArray())
    }

    /**
     * hasNext does the advancing and next only returns the item hasNext found, so each next must
     * follow its own hasNext call.
     */
    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            private var manuallySortedItemsIterator: Iterator<T?>? = manuallySortedItems.values.iterator()
            private val sortedByUpdatedItemsIterator: Iterator<T?>? = if (sortedByIdItems == null) null else sortedByIdItems!!.iterator()
            private var item: T? = null

            override fun hasNext(): Boolean {
                item = null
                // Null slots, for ids with no added container, are skipped. Once the manual values
                // run out, that iterator is dropped and the TreeSet is read instead.
                if (manuallySortedItemsIterator != null) {
                    while (manuallySortedItemsIterator!!.hasNext() && item == null) {
                        item = manuallySortedItemsIterator!!.next()
                    }
                    if (item == null) {
                        manuallySortedItemsIterator = null
                    }
                }
                if (item == null && sortedByUpdatedItemsIterator != null && sortedByUpdatedItemsIterator.hasNext()) {
                    item = sortedByUpdatedItemsIterator.next()
                }
                return item != null
            }

            override fun next(): T {
                return item!!
            }
        }
    }

    companion object {

        /**
         * returns world order after move of issue operation
         * @param issueLocalId            local id of issue that is moved
         * @param prevIssueId             local id of new position
         * @param existingOrder           existing issue order
         * @param sortedById              issue ids sorted by id
         * @param strict                  true if ordering should only contain given sortedById, false otherwise
         * @return                        stream with resulting order
         */
        fun move(issueLocalId: Long, prevIssueId: Long?, existingOrder: Iterable<Long>, sortedById: Iterable<Long>, strict: Boolean): InputStream {
            // null means first position: factPrevIssueLocalId starts at -1, so the moved id is
            // written before the first kept id.
            var prevIssueId = prevIssueId
            if (prevIssueId == null) {
                // adding issue in first position is the same as inserting it after issue with id -1
                prevIssueId = -1L
            }
            // remove runs before !strict is checked, so ids in existingOrder leave this set in
            // both modes and afterwards it holds only ids that had no position.
            val issueIds = LinkedHashSet<Long>()
            for (id in sortedById) {
                issueIds.add(id)
            }
            val newWorldOrder = ByteArrayOutputStream()
            val buf = ByteArray(9)
            try {
                var factPrevIssueLocalId: Long = -1
                var saved = false
                for (id in existingOrder) {
                    // Strict keeps only ids in sortedById, while non-strict keeps every existing
                    // id. The moved id is skipped wherever it stood. Moving 5 after 7 in 5, 7, 9
                    // writes 7, then writes 5 before 9, giving 7, 5, 9.
                    if (issueIds.remove(id) || !strict) {
                        if(issueLocalId == id) {
                            continue
                        }
                        if (factPrevIssueLocalId == prevIssueId) {
                            EntityIdsSerializer.serializeId(issueLocalId, newWorldOrder, buf)
                            saved = true
                        }
                        EntityIdsSerializer.serializeId(id, newWorldOrder, buf)
                        factPrevIssueLocalId = id
                    }
                }
                // If the target was the last written id or is not in existingOrder, new ids are
                // appended until the point after prevIssueId, where the moved id is written and
                // the loop stops.
                if (!saved) {
                    for (id in issueIds) {
                        if(issueLocalId == id) {
                            continue
                        }

                        if (factPrevIssueLocalId == prevIssueId) {
                            EntityIdsSerializer.serializeId(issueLocalId, newWorldOrder, buf)
                            saved = true
                            break
                        }
                        EntityIdsSerializer.serializeId(id, newWorldOrder, buf)
                        factPrevIssueLocalId = id
                    }
                }
                // When no position matched, as with an empty order, the moved id goes at the end.
                if (!saved) {
                    EntityIdsSerializer.serializeId(issueLocalId, newWorldOrder, buf)
                }
            } catch (e: IOException) {
                throw RuntimeException(e)
            }

            return ByteArrayInputStream(newWorldOrder.toByteArray())
        }
    }
}
