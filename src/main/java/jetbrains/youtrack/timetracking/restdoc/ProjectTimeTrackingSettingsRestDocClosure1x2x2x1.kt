/*
 * Returns the fixed permission note text for a documented method; the builder argument is not
 * used.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ProjectTimeTrackingSettingsRestDocClosure1x2x2x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any = "Requires Read Project Basic permission."
}
