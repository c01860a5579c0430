/*
 * Pairs a field value with its optional text form; either may be null.
 */
package jetbrains.youtrack.imports.api

data class EnumerableFieldPresentation(
        val stringPresentation: String?,
        val value: FieldValue?
)
