/*
 * Returns a fixed text on acting for another user and the permission that requires, and ignores
 * the builder.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CommandsRestDocClosure1x1x15x1 : (GapDocStringBuilder) -> Any {
    /**
     * Its newlines and indentation spaces stay in the returned string, since nothing trims the
     * literal.
     */
    override fun invoke(builder: GapDocStringBuilder): Any =
        "\n                Login for a user on whose behalf the command is executed.\n                To use the runAs parameter, you must have the Low-level Administration permission.\n                "
}
