/*
 * Sets the updated-start text as the doc of the query parameter it receives; the updatedStart
 * parameter uses it.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object IssueTimeTrackingRestDocUpdatedStartParam : (GapMethodQueryParameter) -> Unit {
  override fun invoke(queryParameter: GapMethodQueryParameter) {
    queryParameter.doc(IssueTimeTrackingRestDocUpdatedStartDoc)
  }
}
