package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed description of the permitted groups list; the builder argument is not used,
 * and trimIndent strips the shared indentation.
 */
internal object CommandsRestDocClosure1x4x3x2 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            A list of groups that can access the comment.
            """.trimIndent()
    }
}
