/*
 * Holds the values removed from and added to a field; either may be null.
 */
package jetbrains.youtrack.imports.api

data class FieldChange(
        val removedValues: DocumentFieldValues?,
        val addedValues: DocumentFieldValues?
)
