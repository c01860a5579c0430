/*
 * Returns a constant one-sentence method description and ignores the builder argument entirely.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocClosure1x4x3x3 : (GapDocStringBuilder) -> Any {
  override fun invoke(docBuilder: GapDocStringBuilder): Any {
    return "Get a specific work item."
  }
}
