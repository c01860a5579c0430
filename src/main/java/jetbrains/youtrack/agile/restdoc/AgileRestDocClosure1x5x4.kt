/*
 * Describes reading one board: it attaches the read permissions text, an id path segment that
 * yields the given board id, the description, and a sample whose response comes from the
 * container.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class AgileRestDocClosure1x5x4(private val agileId : String, private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(method: GapMethodDocRef) {
    method.permissions(GetAgilePermissions)
    method.pathSegment("id", GetAgileIdSegment(agileId))
    method.doc(GetAgileDoc)
    method.sample(GetAgileSample(container))
  }
}
