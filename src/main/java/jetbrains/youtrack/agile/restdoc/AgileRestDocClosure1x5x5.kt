/*
 * Fills in the documentation of an agile board update method when invoked on a GapMethodDocRef. It
 * sets permissions, the id path segment built from agileId, the description text, and a sample
 * with request and response JSON.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class AgileRestDocClosure1x5x5(private val agileId: String, private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(update: GapMethodDocRef) {
    update.permissions(AgileRestDocClosure1x5x5x1)
    update.pathSegment("id", AgileRestDocClosure1x5x5x2(agileId))
    update.doc(AgileRestDocClosure1x5x5x3)
    update.sample {
      description(AgileRestDocClosure1x5x5x4x1)
      uri(AgileRestDocClosure1x5x5x4x2)
      // Both sample bodies are read by name from the container passed to the constructor.
      requestBody { container.readFile("update-agiles-id-request.json") }
      responseBody{ container.readFile("update-agiles-id-response.json") }
    }
  }
}
