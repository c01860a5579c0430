/*
 * Builds the sprint update sample from a constant URI plus request and response bodies.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class UpdateSprintSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(UpdateSprintSampleUri)
        // Both body suppliers share the one container, so each read comes from the same
        // documentation source when the sample is rendered.
        sample.requestBody(UpdateSprintRequestBody(container))
        sample.responseBody(UpdateSprintResponseBody(container))
    }
}
