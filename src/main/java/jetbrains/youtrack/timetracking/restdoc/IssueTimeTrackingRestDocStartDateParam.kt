/*
 * Sets the start-date text as the doc of the query parameter it gets; the startDate parameter uses
 * it.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object IssueTimeTrackingRestDocStartDateParam : (GapMethodQueryParameter) -> Unit {
  override fun invoke(queryParameter: GapMethodQueryParameter) {
    queryParameter.doc(IssueTimeTrackingRestDocStartDateDoc)
  }
}
