/*
 * Returns fixed description text for board color coding; the GapDocStringBuilder argument is never
 * read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileColorCodingDocClosure1x1x1 : (GapDocStringBuilder) -> Any {
    override operator fun invoke(doc: GapDocStringBuilder) =
            "Describes rules that define which colors are used for cards on the agile board."
}
