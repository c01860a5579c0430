/*
 * One recorded change set: an optional id and author, a timestamp, and field changes keyed by
 * string.
 */
package jetbrains.youtrack.imports.api

data class HistoryItem(
    val id: String?,
    val author: UserInfo?,
    val timestamp: Long,
    val fieldChanges: Map<String, FieldChange>)
