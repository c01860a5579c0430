/*
 * Fills in documentation for the endpoint that lists an issue's work items: a description and one
 * sample call with a URI and a response body.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class IssueTimeTrackingRestDocClosure1x1x5x2x2(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(getAll: GapMethodDocRef) {
        getAll.doc { "Get the list of all work items of the specific issue." }
        getAll.sample {
            uri { "https://example.myjetbrains.com/youtrack/api/issues/2-35/timeTracking/workItems?fields=author(id,name),creator(id,name),date,duration(id,minutes,presentation),id,name,text,type(id,name)" }
            // The sample response text is read from a named file through the container given at
            // construction.
            responseBody { container.readFile("get-issues-id-workitems.json") }
        }
    }
}
