package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed description of the caret field; the builder argument is not used, and
 * trimIndent strips the shared indentation.
 */
internal object CommandsRestDocClosure1x1x9x2 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            Current caret position. End of current command by default.
            """.trimIndent()
    }
}
