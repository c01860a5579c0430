/*
 * Returns fixed text saying that, when true, the orphans swimlane is hidden from the board; the
 * builder is ignored.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x18x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) =
            "When true, the orphans swimlane is not displayed on the board."
}
