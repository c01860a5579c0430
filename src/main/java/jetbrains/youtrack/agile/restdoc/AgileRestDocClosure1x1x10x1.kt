/*
 * Returns fixed text saying the board is visible to everyone who can view all of its projects; the
 * builder argument is unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x10x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) =
            "When true, the board is visible to everyone who can view all projects that are associated with the board."
}
