// Stand-in written for this program: a counter with its total and its mean per second since it
// was created.
package jetbrains.exodus.management

import java.util.concurrent.atomic.AtomicLong

open class StatisticsItem {
    private val created = System.currentTimeMillis()
    private val counter = AtomicLong()

    open val total: Long get() = counter.get()

    val mean: Double
        get() {
            val seconds = (System.currentTimeMillis() - created) / 1000.0
            return if (seconds <= 0.0) total.toDouble() else total / seconds
        }

    fun addTotal(delta: Long) {
        counter.addAndGet(delta)
    }
}
