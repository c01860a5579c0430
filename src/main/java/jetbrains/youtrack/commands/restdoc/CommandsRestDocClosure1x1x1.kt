/*
 * Provides a fixed block of description text as a function that takes a GapDocStringBuilder.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CommandsRestDocClosure1x1x1 : (GapDocStringBuilder) -> Any {
    /**
     * The builder is never read, and the literal keeps its leading newline and indentation because
     * nothing trims it.
     */
    override fun invoke(builder: GapDocStringBuilder): Any =
        "\n            Represents list of command and related comment in YouTrack.\n            Can be used to either apply a command or get command suggestions.\n            "
}
