/*
 * Sets the start-timestamp text as the doc of the query parameter it receives; the start parameter
 * uses it.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object IssueTimeTrackingRestDocStartTimestampParam : (GapMethodQueryParameter) -> Unit {
  override fun invoke(queryParameter: GapMethodQueryParameter) {
    queryParameter.doc(IssueTimeTrackingRestDocStartTimestampDoc)
  }
}
