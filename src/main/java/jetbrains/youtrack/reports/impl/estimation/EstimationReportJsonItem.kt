/*
 * One issue row: its entity id, estimation string and extra column values, which default to empty.
 */
package jetbrains.youtrack.reports.impl.estimation

data class EstimationReportJsonItem(
    val issueEntityId: String,
    val estimation: String,
    val values: List<String> = emptyList()
)
