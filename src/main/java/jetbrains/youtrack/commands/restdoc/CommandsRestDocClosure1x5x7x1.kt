package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed description of the delete flag; the builder argument is not used, and
 * trimIndent strips the shared indentation.
 */
internal object CommandsRestDocClosure1x5x7x1 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            Indicates whether the command deletes an issue.
            """.trimIndent()
    }
}
