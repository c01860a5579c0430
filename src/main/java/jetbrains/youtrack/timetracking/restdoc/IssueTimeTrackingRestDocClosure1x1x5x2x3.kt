/*
 * Documents the endpoint that fetches one work item of an issue: the required permissions, the id
 * path segment, a description and a sample call.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class IssueTimeTrackingRestDocClosure1x1x5x2x3(private val idDoc: String, private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(get: GapMethodDocRef) {
        get.permissions { "Requires access to the issue work item is added to and Read Work Item permission." }
        // The id segment's text is the idDoc string passed to the constructor, so callers decide
        // it.
        get.pathSegment("id") { idDoc }
        get.doc { "Get the specific work item of the issue." }
        get.sample {
            uri { "https://example.myjetbrains.com/youtrack/api/issues/2-35/timeTracking/workItems/115-7?fields=author(id,name),creator(id,name),date,duration(id,minutes,presentation),id,name,type(id,name)" }
            responseBody { container.readFile("get-issues-id-workitems-id.json") }
        }
    }
}
