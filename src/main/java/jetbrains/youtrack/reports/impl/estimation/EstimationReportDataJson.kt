/*
 * Carries the estimation report result: value type, items and groups totals, groups, and attached
 * field names.
 */
package jetbrains.youtrack.reports.impl.estimation

data class EstimationReportDataJson(
    val valueType: String,
    val itemsEstimationSum: String,
    val groupsEstimationSum: String,
    val groups: List<EstimationReportJsonGroup>,
    val fieldNames: List<String>
)
