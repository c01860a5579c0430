package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed description of the error flag; the builder argument is not used, and
 * trimIndent strips the shared indentation.
 */
internal object CommandsRestDocClosure1x5x5x2 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            Indicates whether the command contains errors.
            """.trimIndent()
    }
}
