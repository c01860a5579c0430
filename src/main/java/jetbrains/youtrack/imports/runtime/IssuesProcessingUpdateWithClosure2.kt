/*
 * Reads a field declaration's name, which may be null.
 */
package jetbrains.youtrack.imports.runtime

internal object IssuesProcessingUpdateWithClosure2 : (FieldDeclaration) -> String? {
    override fun invoke(receiver: FieldDeclaration): String? {
        return receiver.name
    }
}
