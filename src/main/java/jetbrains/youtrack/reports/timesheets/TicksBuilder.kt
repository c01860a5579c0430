package jetbrains.youtrack.reports.timesheets

import org.joda.time.DateTime

/**
 * Cuts the range from..to into consecutive ticks of one scale: each tick is a (start, end) pair of milliseconds,
 * the first starts at [startPoint] and the last one holds [to].
 */
abstract class TicksBuilder(val from: DateTime, val to: DateTime) {
    abstract fun DateTime.nextTick(): DateTime
    abstract fun startPoint(): DateTime
    abstract fun size(): Int

    fun populate(): List<Pair<Long, Long>> {
        val ticks = ArrayList<Pair<Long, Long>>(size() + 1)
        var tick = startPoint()
        while (!tick.isAfter(to)) {
            val next = tick.nextTick()
            ticks.add(tick.millis to next.millis)
            tick = next
        }
        return ticks
    }
}
