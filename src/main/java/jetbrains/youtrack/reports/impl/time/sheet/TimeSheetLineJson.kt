package jetbrains.youtrack.reports.impl.time.sheet

/**
 * A line of a time sheet group, for an issue or a user: the minutes spent in each period (null
 * where no work was logged) and in total.
 */
data class TimeSheetLineJson(
        val id: String?,
        val entityId: String?,
        val avatarUrl: String?,
        val presentation: String,
        val spentTime: Int,
        val estimation: Int?,
        val totalSpentTime: Int?,
        val cells: List<Int?>
)
