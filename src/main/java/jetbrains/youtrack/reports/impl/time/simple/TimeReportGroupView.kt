package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.reports.impl.time.gap.GroupMetaData

/**
 * One group of the time report; its lines and durations per work type are filled in when the group
 * is split into lines.
 */
class TimeReportGroupView(val name: String,
                          val meta: GroupMetaData,
                          val duration: Int,
                          val estimation: Int,
                          var totalDuration: Int) {
    var lines: List<TimeReportLineView> = listOf()
    val typeDurations = hashMapOf<String, Int>()
}
