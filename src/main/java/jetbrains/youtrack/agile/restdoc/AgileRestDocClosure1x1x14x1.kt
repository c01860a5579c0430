/*
 * Returns fixed text saying that, when true, anyone able to update the associated projects may
 * update the board; the builder is unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x14x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) =
            "When true, anyone who can update the associated projects can update the board."
}
