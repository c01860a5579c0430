/*
 * Reads a field declaration's type, which may be null, for use as a selector.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.FieldType

internal object IssuesProcessingUpdateWithClosure : (FieldDeclaration) -> FieldType? {
    override fun invoke(receiver: FieldDeclaration): FieldType? {
        return receiver.type
    }
}
