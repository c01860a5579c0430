/*
 * Returns a fixed text on how an added comment is parsed, and ignores the builder argument.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CommandsRestDocClosure1x1x13x1 : (GapDocStringBuilder) -> Any {
    /**
     * Its newlines and indentation spaces stay in the returned string, since nothing trims the
     * literal.
     */
    override fun invoke(builder: GapDocStringBuilder): Any =
        "\n                When true, a comment added with the command is parsed as Markdown formatted.\n                Otherwise, the comment is parsed as YouTrack Wiki formatted.\n                "
}
