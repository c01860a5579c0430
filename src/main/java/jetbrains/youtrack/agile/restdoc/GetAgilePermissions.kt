/*
 * Returns the permission sentence for reading a board; nothing is written to the builder.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GetAgilePermissions : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "The user must have permissions to read the board."
  }
}
