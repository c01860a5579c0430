/*
 * Fills a creation sample exchange with a fixed URI plus request and response bodies that read
 * their JSON files from the container only when they are called.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class CreateAgileSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    sample.uri(CreateAgileUriSample)
    sample.requestBody(CreateAgileRequestBody(container))
    sample.responseBody(CreateAgileResponseBody(container))
  }
}
