package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.youtrack.reports.impl.time.GroupMetaJson

/**
 * A group of a time sheet: its lines by issue and by user, the time spent in each period and in
 * total, in minutes.
 */
data class TimeSheetGroupJson(
        val name: String,
        val meta: GroupMetaJson?,
        val issueLines: List<TimeSheetLineJson>,
        val userLines: List<TimeSheetLineJson>,
        val lineSpentTime: List<Int>,
        val spentTime: Int
)
