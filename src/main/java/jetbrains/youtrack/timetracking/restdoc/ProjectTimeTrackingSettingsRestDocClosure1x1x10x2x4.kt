/*
 * Builds the REST documentation for one method: a permissions note, an id path segment built from
 * the captured work item type id, a description, and a sample URI whose response body the doc
 * container reads from a JSON file.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4(private val workItemTypeId: String, private val docContainer: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(method: GapMethodDocRef) {
    method.permissions(ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4x1)
    method.pathSegment("id", ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4x2(
        workItemTypeId))
    method.doc(ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4x3)
    method.sample {
      uri(ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4x4x1)
      responseBody { docContainer.readFile("get-project-id-workItemTypes-id-response.json") }
    }
  }
}
