package jetbrains.youtrack.reports.impl.time.sheet

/**
 * The calculated time sheet: one header per period of the scale, the groups of lines, and the
 * total spent time in minutes. A sheet with too many periods or groups is not calculated.
 */
data class TimeSheetDataJson(
        val headers: List<TimeSheetHeaderJson>,
        val groups: List<TimeSheetGroupJson>,
        val spentTime: Int,
        val hasIssueView: Boolean,
        val tooBig: Boolean = false
) {
    companion object {
        val TOO_BIG = TimeSheetDataJson(emptyList(), emptyList(), 0, false, tooBig = true)
    }
}
