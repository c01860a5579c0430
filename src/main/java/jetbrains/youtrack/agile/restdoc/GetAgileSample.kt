/*
 * Fills the read sample exchange with a fixed URI and a response body loaded from the container;
 * no request body is set.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class GetAgileSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    sample.uri(GetAgileSampleUri)
    sample.responseBody(GetAgileSampleResponse(container))
  }
}
