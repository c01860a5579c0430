package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed description of a parsed command entity; the builder argument is not used, and
 * trimIndent strips the shared indentation.
 */
internal object CommandsRestDocClosure1x5x1 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            Represents the command that was parsed from the provided query.
            """.trimIndent()
    }
}
