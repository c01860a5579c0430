package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed text saying the description is HTML telling what the command does to the
 * issue; the builder argument is unused.
 */
internal object CommandsRestDocClosure1x5x3x2 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            HTML description of the command that describes what will be done to issue as a result of this command.
            """.trimIndent()
    }
}
