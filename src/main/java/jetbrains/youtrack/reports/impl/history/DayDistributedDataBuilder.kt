package jetbrains.youtrack.reports.impl.history

import jetbrains.charisma.parser.date.DatePeriod

/**
 * Collects report data per day, from the start of the first day (from) up to till. Days are counted
 * in whole 24-hour steps from [from], so [from] should be the start of a day in the report's time
 * zone; subclasses that get no period set [from] and [till] themselves before [init] is called.
 */
abstract class DayDistributedDataBuilder<T>(protected val now: Long) {

    protected var from: Long = 0L
    protected var till: Long = 0L

    /**
     * The data of each day, by the start of the day, in the order of the days. Empty until [init].
     */
    protected val data: MutableMap<Long, T> = LinkedHashMap()

    constructor(period: DatePeriod, now: Long) : this(now) {
        from = period.from
        till = period.to
    }

    protected abstract fun createDayData(): T

    /**
     * Creates empty data for every day that starts before till.
     */
    protected fun init() {
        data.clear()
        var dayStart = from
        while (dayStart < till) {
            data[dayStart] = createDayData()
            dayStart += DAY
        }
    }

    /**
     * The start of the day the timestamp falls in, as a key of [data].
     */
    protected fun toDayStart(timestamp: Long): Long = from + Math.floorDiv(timestamp - from, DAY) * DAY

    companion object {
        private const val DAY = 86400000L
    }
}
