/*
 * Describes one REST method by handing a doc lambda and a sample lambda, the latter bound to the
 * shared container, to the method reference.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class AgileRestDocClosure1x5x2(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(method: GapMethodDocRef) {
    method.doc(AgileRestDocClosure1x5x2x1)
    method.sample(AgileRestDocClosure1x5x2x2(container))
  }
}
