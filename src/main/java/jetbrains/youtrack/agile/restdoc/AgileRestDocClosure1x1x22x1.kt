/*
 * Returns fixed text describing the custom field that the board uses for original estimation; the
 * GapDocStringBuilder argument is not used.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x22x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) =
            "A custom field that is used as the original estimation field for the board."
}
