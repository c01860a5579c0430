/*
 * Sets the doc text of the search query parameter and appends a link to the search syntax page,
 * built by the parameter's ref call.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object IssueTimeTrackingRestDocClosure1x4x2x2 : (GapMethodQueryParameter) -> Unit {
    override operator fun invoke(queryParameter: GapMethodQueryParameter) {
        queryParameter.doc {
            "Issues search query. Read more about search syntax here: " +
                    queryParameter.ref("Search-and-Command-Attributes")
        }
    }
}
