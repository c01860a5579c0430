package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns the fixed summary for applying a command to issues; the builder argument is unused, and
 * the embedded code tag is kept unchanged in the text.
 */
internal object CommandsRestDocClosure1x6x3x1 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return """
            Applies command to the specified issues. The <code>query</code> and at least one issue must be specified in the payload of the request.
        """.trimIndent()
    }
}
