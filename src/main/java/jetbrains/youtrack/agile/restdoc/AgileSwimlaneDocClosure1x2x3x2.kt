/*
 * Returns a fixed text about the custom field that identifies a swimlane, and ignores the builder.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileSwimlaneDocClosure1x2x3x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "CustomField which values are used to identify swimlane."
    }
}
