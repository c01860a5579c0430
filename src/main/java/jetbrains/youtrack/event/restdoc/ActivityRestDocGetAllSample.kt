/*
 * Fills a sample exchange for the get-all method by setting its request URI and a response body
 * supplier created with the held container.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class ActivityRestDocGetAllSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(ActivityRestDocClosure1x2x2x2x1)
        sample.responseBody(ActivityRestDocClosure1x2x2x2x2(container))
    }

}
