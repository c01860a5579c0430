package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.FieldValue
import jetbrains.youtrack.imports.api.User

/**
 * A field change of a history item with its values in full form: the values removed and added.
 */
data class FieldChangePresentation(
    val removedValues: Iterable<FieldValue>?,
    val addedValues: Iterable<FieldValue>?
)

/**
 * A history item of an imported document with its author resolved and its field changes in full
 * form, keyed by field id.
 */
data class HistoryItemPresentation(
    val id: String?,
    val author: User?,
    val timestamp: Long,
    val fieldChanges: Map<String, FieldChangePresentation>
)
