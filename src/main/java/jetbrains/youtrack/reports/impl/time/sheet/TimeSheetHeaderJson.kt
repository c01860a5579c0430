package jetbrains.youtrack.reports.impl.time.sheet

/**
 * One period of a time sheet, from start to end, with the minutes spent in it; a holiday is a
 * day off in the working time settings.
 */
data class TimeSheetHeaderJson(
        val start: Long,
        val end: Long,
        val spentTime: Int,
        val holiday: Boolean
)
