package jetbrains.youtrack.reports.impl.time

/**
 * One work item as the time report stores it: the work (minutes, type, date as yyyy-MM-dd), the
 * issue it was logged to with that issue's total spent time and estimation in minutes, and the
 * author as shown to the report's readers.
 */
data class LoggedWorkItem(
        val workItemId: String,
        val description: String?,
        val duration: Int,
        val totalSpentTime: Int?,
        val estimation: Int,
        val issueId: String,
        val issueSummary: String?,
        val authorLogin: String,
        val authorName: String,
        val authorId: String,
        val avatarUrl: String?,
        val type: String? = null,
        val date: String? = null
)
