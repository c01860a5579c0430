/*
 * Returns a fixed one-line description of command suggestions and ignores the builder it receives.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CommandsRestDocClosure1x1x21x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "Stores a collection of possible command suggestions."
}
