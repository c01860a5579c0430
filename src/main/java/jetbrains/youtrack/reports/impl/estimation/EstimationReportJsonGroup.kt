/*
 * Holds one estimation report group: its name, optional metadata, estimation string and issue
 * items.
 */
package jetbrains.youtrack.reports.impl.estimation

import jetbrains.youtrack.reports.impl.time.GroupMetaJson

data class EstimationReportJsonGroup(
    val name: String,
    val meta: GroupMetaJson?,
    val estimation: String,
    val items: List<EstimationReportJsonItem>
)
