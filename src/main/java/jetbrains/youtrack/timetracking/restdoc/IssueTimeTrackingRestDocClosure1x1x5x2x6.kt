/*
 * Documents the REST call that deletes one work item of an issue: who may call it, what the id
 * path segment means, a short summary and a sample URI with no request body.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class IssueTimeTrackingRestDocClosure1x1x5x2x6(private val idDoc: String) : Function1<GapMethodDocRef, Unit> {
    override fun invoke(method: GapMethodDocRef) {
        method.permissions {
            "Requires Update Work Item permission if work item was created by the user and Update Not Own Work Item otherwise."
        }
        method.pathSegment("id") { idDoc }
        method.doc { "Delete the specific work item in the issue." }
        method.sample {
            uri { "https://tracker.example/youtrack/api/issues/2-35/timeTracking/workItems/115-7" }
        }
    }
}
