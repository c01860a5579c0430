package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed description of restricted visibility settings; the builder argument is not
 * used, and trimIndent strips the shared indentation.
 */
internal object CommandsRestDocClosure1x4x1 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            Stores the restricted visibility settings for the command.
            """.trimIndent()
    }
}
