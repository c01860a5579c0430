/*
 * Returns a fixed text saying which field values make an issue a swimlane; the builder is unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileSwimlaneDocClosure1x3x7x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "When issue has one of this values, it becomes a swimlane on this board."
    }
}
