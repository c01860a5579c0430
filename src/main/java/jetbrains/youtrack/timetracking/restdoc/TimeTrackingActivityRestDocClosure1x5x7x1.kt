/*
 * Function object that ignores its GapDocStringBuilder argument and returns the same text about
 * added types on every call.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object TimeTrackingActivityRestDocClosure1x5x7x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any {
    return "List of added types in the work item."
  }
}
