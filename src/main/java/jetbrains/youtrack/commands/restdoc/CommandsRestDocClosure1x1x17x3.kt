/*
 * Returns a fixed one-line description of parsed commands and ignores the builder it receives.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CommandsRestDocClosure1x1x17x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "Stores a collection of commands parsed from the provided query."
}
