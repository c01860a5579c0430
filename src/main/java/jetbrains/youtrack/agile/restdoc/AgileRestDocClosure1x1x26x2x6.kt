/*
 * Documents the sprint update method, handing the method reference permission text, description,
 * an "id" segment returning sprintId and a sample.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class AgileRestDocClosure1x1x26x2x6
    (
        private val sprintId: String,
        private val container: GapDocContainer
) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        method.permissions(UpdateSprintPermissions)
        method.pathSegment("id", UpdateSprintIdSegment(sprintId))
        method.doc(UpdateSprintDoc)
        // The container is passed on so the sample can read its request and response JSON files.
        method.sample(UpdateSprintSample(container))
    }
}
