/*
 * Function object that ignores its GapDocStringBuilder argument and returns the same text
 * describing how the interval is presented on every call.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object TimeTrackingActivityRestDocClosure1x4x5x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any {
    return "Presentation of the time interval according to the user settings of duration format and user locale."
  }
}
