/*
 * Maps a sprint to its report; the result may be null.
 */
package jetbrains.youtrack.api.reports.agile

interface AgileReportsRestPlugin {
    fun reportOf(sprint: SprintEntity): ReportEntity?
}
