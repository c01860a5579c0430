// Stand-in written for this program: counters of an entity store.
package jetbrains.exodus.entitystore

import jetbrains.exodus.management.Statistics
import jetbrains.exodus.management.StatisticsItem

class PersistentEntityStoreStatistics internal constructor(private val store: PersistentEntityStoreImpl) :
    Statistics<PersistentEntityStoreStatistics.Type>() {

    enum class Type { BLOBS_DISK_USAGE }

    override fun createNewItem(type: Type): StatisticsItem = when (type) {
        // The blobs live in memory: the usage is the bytes of all blobs of the stored entities.
        Type.BLOBS_DISK_USAGE -> object : StatisticsItem() {
            override fun getTotal(): Long = store.blobsSize()
        }
    }
}
