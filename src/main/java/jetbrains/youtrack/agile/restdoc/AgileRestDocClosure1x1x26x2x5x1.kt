/*
 * Returns a fixed permission sentence about updating the board and ignores the builder it is
 * given.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x26x2x5x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The user must have permissions to update the board."
    }
}
