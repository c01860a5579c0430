// Stand-in written for this program: counters of an environment.
package jetbrains.exodus.env

import jetbrains.exodus.management.Statistics
import jetbrains.exodus.management.StatisticsItem

class EnvironmentStatistics internal constructor(private val env: EnvironmentImpl) : Statistics<EnvironmentStatistics.Type>() {

    enum class Type { DISK_USAGE, TRANSACTIONS }

    override fun createNewItem(type: Type): StatisticsItem = when (type) {
        // The data lives in memory: the usage is the bytes of all keys and values.
        Type.DISK_USAGE -> object : StatisticsItem() {
            override fun getTotal(): Long = env.dataSize()
        }
        Type.TRANSACTIONS -> StatisticsItem()
    }
}
