package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed description of the comment visibility settings; the builder argument is not
 * used, and trimIndent strips the shared indentation.
 */
internal object CommandsRestDocClosure1x2x1 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            Visibility settings of the comment that is added along with the command.
            """.trimIndent()
    }
}
