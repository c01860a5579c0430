/*
 * Groups report columns with a value type and a total, kept as a string.
 */
package jetbrains.youtrack.reports.impl.distribution

data class ColumnsDataJson(
  var valueType: String = "int",
  val total: String = "0",
  var columns: List<ColumnJson> = emptyList()
)
