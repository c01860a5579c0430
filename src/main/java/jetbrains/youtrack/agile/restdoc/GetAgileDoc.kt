/*
 * Returns the description sentence for reading a board's settings as the lambda result.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GetAgileDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Get settings of the specific agile board."
  }
}
