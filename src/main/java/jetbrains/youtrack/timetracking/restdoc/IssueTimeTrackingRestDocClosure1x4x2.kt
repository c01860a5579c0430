/*
 * Builds the REST documentation for one method by attaching its description, eleven typed query
 * parameters and a sample request to the given method doc. Each query parameter gets its own
 * callback that supplies that parameter's text, while the method description comes from a separate
 * callback. The container passed in at construction is used only to build the sample, so no other
 * step depends on it.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

/**
 * The container is held for the sample step only and is never read by the parameter callbacks.
 */
internal class IssueTimeTrackingRestDocClosure1x4x2(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(methodDoc: GapMethodDocRef) {
    methodDoc.doc(IssueTimeTrackingRestDocClosure1x4x2x1)
    methodDoc.queryParameter("query", GQueryParamType.STRING, IssueTimeTrackingRestDocClosure1x4x2x2)
    // The date bounds are declared DATE, while the interval bounds from here down to updatedEnd
    // are declared INT.
    methodDoc.queryParameter("startDate", GQueryParamType.DATE, IssueTimeTrackingRestDocStartDateParam)
    methodDoc.queryParameter("endDate", GQueryParamType.DATE, IssueTimeTrackingRestDocEndDateParam)
    methodDoc.queryParameter("start", GQueryParamType.INT, IssueTimeTrackingRestDocStartTimestampParam)
    methodDoc.queryParameter("end", GQueryParamType.INT, IssueTimeTrackingRestDocEndTimestampParam)
    methodDoc.queryParameter("createdStart", GQueryParamType.INT, IssueTimeTrackingRestDocCreatedStartParam)
    methodDoc.queryParameter("createdEnd", GQueryParamType.INT, IssueTimeTrackingRestDocCreatedEndParam)
    methodDoc.queryParameter("updatedStart", GQueryParamType.INT, IssueTimeTrackingRestDocUpdatedStartParam)
    methodDoc.queryParameter("updatedEnd", GQueryParamType.INT, IssueTimeTrackingRestDocClosure1x4x2x10)
    methodDoc.queryParameter("author", GQueryParamType.STRING, IssueTimeTrackingRestDocClosure1x4x2x11)
    methodDoc.queryParameter("creator", GQueryParamType.STRING, IssueTimeTrackingRestDocClosure1x4x2x12)
    // The sample gets a fresh callback built around the stored container on each call.
    methodDoc.sample(IssueTimeTrackingRestDocClosure1x4x2x13(container))
  }
}
