/*
 * Returns a two-part description, joined with +, of where the orphans swimlane sits: at the top
 * when true, otherwise below all other swimlanes; the builder argument is ignored.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x16x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) =
            "When true, the orphan swimlane is placed at the top of the board. Otherwise, " +
                    "the orphans swimlane is located below all other swimlanes."
}
