/*
 * Returns fixed text saying the call gets every sprint of the agile board; the builder argument is
 * ignored.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x26x2x2x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) =
            "Get the list of all sprints of the agile board."
}
