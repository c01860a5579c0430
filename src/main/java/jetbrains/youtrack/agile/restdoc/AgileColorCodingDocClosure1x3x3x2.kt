/*
 * Returns constant text describing the per-project color collection; the passed builder is not
 * consulted.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileColorCodingDocClosure1x3x3x2 : (GapDocStringBuilder) -> Any {
    override operator fun invoke(doc: GapDocStringBuilder) =
            "Collection of per-project color settings."
}
