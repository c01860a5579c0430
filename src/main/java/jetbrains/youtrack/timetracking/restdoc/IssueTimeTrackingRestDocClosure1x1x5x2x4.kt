/*
 * Documents the endpoint that adds a work item to an issue: a description and one sample call.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class IssueTimeTrackingRestDocClosure1x1x5x2x4(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(create: GapMethodDocRef) {
        create.doc { "Add a new work item to the issue." }
        create.sample {
            uri { "https://example.myjetbrains.com/youtrack/api/issues/2-35/timeTracking/workItems" }
            // Only a request body is sampled here, read from a file through the container.
            requestBody { container.readFile("create-issues-id-workitems-body.json") }
        }
    }
}
