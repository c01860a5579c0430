/*
 * Splits a millisecond range into tick intervals for a report scale. Both ends are read as UTC
 * instants. WEEK and MONTH use their own builders, and any other scale falls back to day ticks.
 */
@file:JvmName("TimeSheetTempGroupKt")

package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.reports.impl.time.sheet.XdTimeSheetReportScale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

internal fun Pair<Long, Long>.populateTicks(scale: XdTimeSheetReportScale): List<Pair<Long, Long>> {
    val from = DateTime(first, DateTimeZone.UTC)
    val to = DateTime(second, DateTimeZone.UTC)

    return when (scale) {
        XdTimeSheetReportScale.WEEK -> WeeksTicksBuilder(from, to)
        XdTimeSheetReportScale.MONTH -> MonthsTicksBuilder(from, to)
        else -> DayTicksBuilder(from, to)
    }.populate()
}
