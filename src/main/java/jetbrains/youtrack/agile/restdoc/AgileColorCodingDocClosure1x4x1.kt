/*
 * Returns fixed text describing one project's color setting, ignoring the GapDocStringBuilder it
 * receives.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileColorCodingDocClosure1x4x1 : (GapDocStringBuilder) -> Any {
    override operator fun invoke(doc: GapDocStringBuilder) =
            "Represents color setting for one project on the board."
}
