/*
 * Fills in a method's documentation by passing the AgileRestDocClosure1x1x26x2x2x1 object to doc,
 * then builds a sample from a URI object and a response-body closure.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class AgileRestDocClosure1x1x26x2x2(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        method.doc(AgileRestDocClosure1x1x26x2x2x1)
        method.sample {
            uri(AgileRestDocClosure1x1x26x2x2x2x1)
            // container is handed on, so the response closure draws on the same source this
            // closure was built with.
            responseBody(AgileRestDocClosure1x1x26x2x2x2x2(container))
        }
    }
}
