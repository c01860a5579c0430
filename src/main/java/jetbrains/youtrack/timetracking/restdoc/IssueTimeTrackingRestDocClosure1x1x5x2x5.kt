/*
 * Describes, for the REST documentation, the call that updates one work item of an issue: its
 * permission rule, what the id path segment means, a short summary and a sample request.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class IssueTimeTrackingRestDocClosure1x1x5x2x5(private val idDoc: String, private val container: GapDocContainer) : Function1<GapMethodDocRef, Unit> {
    override fun invoke(method: GapMethodDocRef) {
        method.permissions {
            "Requires Update Work Item permission if work item was created by the user and Update Not Own Work Item otherwise."
        }
        method.pathSegment("id") { idDoc }
        method.doc { "Update the specific work item of the issue." }
        method.sample {
            uri { "https://tracker.example/youtrack/api/issues/2-35/timeTracking/workItems/115-7" }
            // The sample request body is a JSON file that the container reads by name.
            requestBody { container.readFile("update-issues-id-workitems-id-body.json") }
        }
    }
}
