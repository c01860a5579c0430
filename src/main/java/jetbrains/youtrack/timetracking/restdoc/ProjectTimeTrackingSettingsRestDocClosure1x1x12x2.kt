/*
 * Supplies the fixed description text for the project reference; the builder argument is ignored.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ProjectTimeTrackingSettingsRestDocClosure1x1x12x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any = "Reference to the project, to which these settings belong to."
}
