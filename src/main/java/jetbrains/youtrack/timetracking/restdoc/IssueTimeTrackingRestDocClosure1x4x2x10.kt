/*
 * Sets the doc text of a query parameter to describe it as the end timestamp of the work items
 * updated-date interval.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object IssueTimeTrackingRestDocClosure1x4x2x10 : (GapMethodQueryParameter) -> Unit {
    override operator fun invoke(queryParameter: GapMethodQueryParameter) {
        queryParameter.doc { "The end timestamp of the interval for work items updated date." }
    }
}
