/*
 * Returns the fixed description of the estimate field, which says the field must be attached to
 * the project; the builder is unused.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ProjectTimeTrackingSettingsRestDocClosure1x1x6x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any = "The custom field that is used for estimation in the project. The field must be attached to the project."
}
