package jetbrains.youtrack.reports.timesheets.gap

/**
 * Describes where a time sheet takes its period and filter from.
 */
enum class TimeSheetType {
    /**
     * Period and filter are configured in the Time Tracking - Reporting.
     */
    PREDEFINED,
    /**
     * Period and filter are the same as those used by the logged-in user on the Work Dashboard.
     */
    USER
}
