/*
 * Returns a fixed text saying that a disabled board has no swimlanes; the builder argument is
 * unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileSwimlaneDocClosure1x1x3x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "If false, board has no swimlanes and all cards are shown as uncategorized."
    }
}
