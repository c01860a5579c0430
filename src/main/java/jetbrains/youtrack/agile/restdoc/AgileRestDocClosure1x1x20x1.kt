/*
 * Returns fixed text describing the custom field that the board uses for estimation; the builder
 * argument is never read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x20x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) =
            "A custom field that is used as the estimation field for the board."
}
