/*
 * Returns fixed text describing project-based card coloring; the GapDocStringBuilder parameter is
 * ignored entirely.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileColorCodingDocClosure1x3x1 : (GapDocStringBuilder) -> Any {
    override operator fun invoke(doc: GapDocStringBuilder) =
            "Lets you set a color for a card based on its project."
}
