/*
 * Returns one fixed sentence describing an agile board configuration, and ignores the
 * GapDocStringBuilder argument it is given.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) = "Represents an agile board configuration."
}
