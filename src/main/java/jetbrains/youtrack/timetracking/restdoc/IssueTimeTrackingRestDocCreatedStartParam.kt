/*
 * Sets the created-start text as the doc of the query parameter it receives; the createdStart
 * parameter uses it.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object IssueTimeTrackingRestDocCreatedStartParam : (GapMethodQueryParameter) -> Unit {
  override fun invoke(queryParameter: GapMethodQueryParameter) {
    queryParameter.doc(IssueTimeTrackingRestDocCreatedStartDoc)
  }
}
