/*
 * Carries the series names and per-group counts, in matching order.
 */
package jetbrains.youtrack.reports.impl.elka

data class ElkaReportDataJson(
  val serieses: List<String>,
  val groups: List<GroupJson>
)
