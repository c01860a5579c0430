/*
 * Returns a fixed one-line description of the affected issues and ignores the builder it receives.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CommandsRestDocClosure1x1x19x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "Stores a collection of issues to which the current command applies."
}
