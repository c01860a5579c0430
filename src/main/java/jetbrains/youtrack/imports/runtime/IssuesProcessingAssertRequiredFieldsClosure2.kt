/*
 * Maps a name to its predefined field's id, or to empty text when there is none.
 */
package jetbrains.youtrack.imports.runtime

internal object IssuesProcessingAssertRequiredFieldsClosure2 : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = it.findPredefinedField()?.fieldId ?: ""
}
