/*
 * Returns text describing the color used for a project's issues; the GapDocStringBuilder argument
 * is unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileColorCodingDocClosure1x4x5x2 : (GapDocStringBuilder) -> Any {
    override operator fun invoke(doc: GapDocStringBuilder) =
            "Defines the color for issues of the specified project on the board."
}
