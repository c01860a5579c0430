package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed description of the permitted users list; the builder argument is not used, and
 * trimIndent strips the shared indentation.
 */
internal object CommandsRestDocClosure1x4x5x2 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            A list of users that are allowed to access the comment.
            """.trimIndent()
    }
}
