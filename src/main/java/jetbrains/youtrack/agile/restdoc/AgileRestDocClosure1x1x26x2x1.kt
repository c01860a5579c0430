/*
 * Returns fixed text introducing the resource that works with one board's sprints; the builder
 * argument is unused throughout.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x26x2x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) =
            "This resource lets you work with sprints of the specific agile board."
}
