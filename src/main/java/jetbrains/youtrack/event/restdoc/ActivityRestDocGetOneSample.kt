/*
 * Fills the get-one sample exchange with a fixed request URI and a response body supplier bound to
 * the held container.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class ActivityRestDocGetOneSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(ActivityRestDocGetOneSampleUri)
        sample.responseBody(ActivityRestDocGetOneSampleResponseBody(container))
    }

}
