/*
 * Pairs an issue identifier with an ordered list of string values.
 */
package jetbrains.youtrack.reports.impl.time

data class IssueMeta(val id: String, val values: List<String>)
