/*
 * Maps a field type to its type name, in the CharSequence form that a joinToString transform
 * takes.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.FieldType

internal object IssuesProcessingExtractAndCheckFromFieldValueClosure : (FieldType) -> CharSequence {
    override fun invoke(it: FieldType): CharSequence = it.typeName
}
