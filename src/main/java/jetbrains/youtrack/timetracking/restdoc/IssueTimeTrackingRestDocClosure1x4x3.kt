/*
 * Fills in the doc reference for one REST method: permissions, the id path segment, a description
 * and a sample whose response body comes from a JSON file.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

/**
 * The container is kept only so the sample's responseBody block can read its file.
 */
class IssueTimeTrackingRestDocClosure1x4x3(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(methodRef: GapMethodDocRef) {
        methodRef.permissions(IssueTimeTrackingRestDocClosure1x4x3x1)
        methodRef.pathSegment("id", IssueTimeTrackingRestDocClosure1x4x3x2)
        methodRef.doc(IssueTimeTrackingRestDocClosure1x4x3x3)
        methodRef.sample {
            uri(IssueTimeTrackingRestDocClosure1x4x3x4x1)
            responseBody { container.readFile("get-workitems-id.json") }
        }
    }
}
