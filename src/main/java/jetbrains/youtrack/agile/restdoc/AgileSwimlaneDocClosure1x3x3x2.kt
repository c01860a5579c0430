/*
 * Returns the same fixed custom-field text as the attribute-based case and ignores the builder.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileSwimlaneDocClosure1x3x3x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "CustomField which values are used to identify swimlane."
    }
}
