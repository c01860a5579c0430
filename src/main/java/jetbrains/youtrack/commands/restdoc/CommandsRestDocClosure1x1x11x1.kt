/*
 * Returns one fixed sentence about notification and its false default, whatever builder is passed
 * in.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CommandsRestDocClosure1x1x11x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any =
        "If true, the command is applied without notification. The default value is false."
}
