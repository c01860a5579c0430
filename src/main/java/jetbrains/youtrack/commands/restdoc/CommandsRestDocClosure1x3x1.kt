package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed text for visibility open to every reader of the issue; the builder argument is
 * unused, and trimIndent strips the indentation.
 */
internal object CommandsRestDocClosure1x3x1 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            Comment is visible for all the users who can read the issue.
            """.trimIndent()
    }
}
