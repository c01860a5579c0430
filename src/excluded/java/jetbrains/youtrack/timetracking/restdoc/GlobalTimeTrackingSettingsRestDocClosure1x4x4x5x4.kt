/*
 * Fills in one sample request for the documentation container, taking the URI from
 * WorkItemTypeItemFieldsUri2.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal class GlobalTimeTrackingSettingsRestDocClosure1x4x4x5x4(private val container: GapDocContainer) : Function1<GapSampleCommunication, Unit> {
    override operator fun invoke(sample: GapSampleCommunication) {
        sample.uri(WorkItemTypeItemFieldsUri2)
        // The body closure gets the same container this object was built with.
        sample.requestBody(GlobalTimeTrackingSettingsRestDocClosure1x4x4x5x4x2(container))
    }

}
