/*
 * Sets the created-end text as the doc of the query parameter it receives; the createdEnd
 * parameter uses it.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object IssueTimeTrackingRestDocCreatedEndParam : (GapMethodQueryParameter) -> Unit {
  override fun invoke(queryParameter: GapMethodQueryParameter) {
    queryParameter.doc(IssueTimeTrackingRestDocCreatedEndDoc)
  }
}
