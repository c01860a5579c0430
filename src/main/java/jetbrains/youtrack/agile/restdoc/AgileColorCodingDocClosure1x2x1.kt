/*
 * Returns a fixed description for field-based color coding, without reading the passed
 * GapDocStringBuilder.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileColorCodingDocClosure1x2x1 : (GapDocStringBuilder) -> Any {
    override operator fun invoke(doc: GapDocStringBuilder) =
            "Sets a card color based on a value of some custom field."
}
