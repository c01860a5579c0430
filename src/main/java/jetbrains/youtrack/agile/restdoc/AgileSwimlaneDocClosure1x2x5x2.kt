/*
 * Returns a fixed text about the swimlanes shown on the board, and ignores the builder.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileSwimlaneDocClosure1x2x5x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Swimlanes that are visible on the Board."
    }
}
