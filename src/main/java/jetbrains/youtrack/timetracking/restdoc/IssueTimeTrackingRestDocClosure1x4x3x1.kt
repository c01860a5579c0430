/*
 * Returns a fixed permissions sentence as doc text, never reading the builder it is handed.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocClosure1x4x3x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(permissionsBuilder: GapDocStringBuilder): Any {
    return "Requires access to the issue work item is added to and Read Work Item permission."
  }
}
