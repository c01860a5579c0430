/*
 * Returns constant text describing the card-color custom field; the builder parameter goes unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileColorCodingDocClosure1x2x3x2 : (GapDocStringBuilder) -> Any {
    override operator fun invoke(doc: GapDocStringBuilder) =
            "Sets the color of the card based on this custom field."
}
