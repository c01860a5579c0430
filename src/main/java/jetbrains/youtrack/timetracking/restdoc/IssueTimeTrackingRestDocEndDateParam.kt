/*
 * Sets the end-date text as the doc of the query parameter it gets; the endDate parameter uses it.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object IssueTimeTrackingRestDocEndDateParam : (GapMethodQueryParameter) -> Unit {
  override fun invoke(queryParameter: GapMethodQueryParameter) {
    queryParameter.doc(IssueTimeTrackingRestDocEndDateDoc)
  }
}
