/*
 * Documents detaching a work item type from a project: the id path segment yields the captured id,
 * and the sample sets only a URI, with no response body.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x5(private val workItemTypeId: String) : (GapMethodDocRef) -> Unit {
  override fun invoke(method: GapMethodDocRef) {
    method.pathSegment("id") { workItemTypeId }
    method.doc { "Detach the work item type from the project." }
    method.sample {
      uri { "https://example.myjetbrains.com/youtrack/api/admin/projects/0-0/timeTrackingSettings/workItemTypes/65-3" }
    }
  }
}
