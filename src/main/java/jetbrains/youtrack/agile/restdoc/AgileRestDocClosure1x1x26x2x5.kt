/*
 * Documents one sprint method: sets its permissions, an "id" path segment built from sprintId, its
 * description and the DeleteSprintSample exchange.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class AgileRestDocClosure1x1x26x2x5(private val sprintId: String) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        method.permissions(AgileRestDocClosure1x1x26x2x5x1)
        // The segment value is the sprintId given to this closure.
        method.pathSegment("id", AgileRestDocClosure1x1x26x2x5x2(sprintId))
        method.doc(AgileRestDocClosure1x1x26x2x5x3)
        method.sample(DeleteSprintSample)
    }

}
