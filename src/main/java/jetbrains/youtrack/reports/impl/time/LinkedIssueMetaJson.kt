/*
 * Holds a linked issue's readable identifier and summary, both non-null.
 */
package jetbrains.youtrack.reports.impl.time

data class LinkedIssueMetaJson(val idReadable: String, val summary: String)
