/*
 * Returns the fixed description of the enabled flag as an HTML fragment, ignoring the builder
 * argument passed in.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ProjectTimeTrackingSettingsRestDocClosure1x1x4x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any = "When <code>true</code>, the time tracking in the project is enabled. Otherwise, <code>false</code>."
}
