/*
 * Supplies the permission sentence for updating a board as its return value; the builder is not
 * written to.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x5x5x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "The user must have permissions to update the board."
  }
}
