/*
 * Configures a sample exchange by setting only its URI, with no request or response body.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

object DeleteSprintSample : (GapSampleCommunication) -> Unit {
    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(AgileRestDocClosure1x1x26x2x5x4x1)
    }
}
