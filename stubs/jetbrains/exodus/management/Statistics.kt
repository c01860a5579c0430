// Stand-in written for this program: named counters of a store or environment.
package jetbrains.exodus.management

import java.util.concurrent.ConcurrentHashMap

open class Statistics<T : Enum<T>> {
    private val items = ConcurrentHashMap<T, StatisticsItem>()

    fun getStatisticsItem(type: T): StatisticsItem = items.computeIfAbsent(type) { createNewItem(it) }

    protected open fun createNewItem(type: T): StatisticsItem = StatisticsItem()
}
