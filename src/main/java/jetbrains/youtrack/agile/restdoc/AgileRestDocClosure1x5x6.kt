/*
 * Describes the delete method for an agile board: the id path segment yields the stored agileId,
 * with fixed description text and a sample URI.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class AgileRestDocClosure1x5x6(private val agileId: String) : (GapMethodDocRef) -> Unit {
  override fun invoke(delete: GapMethodDocRef) {
    delete.pathSegment("id") { agileId }
    delete.doc { "Delete an agile board with the specific ID." }
    delete.sample {
      uri { "https://example.myjetbrains.com/youtrack/api/agiles/108-23" }
    }
  }
}
