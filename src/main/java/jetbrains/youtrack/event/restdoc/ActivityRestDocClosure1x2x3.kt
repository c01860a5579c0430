/*
 * Fills the get-one method's documentation by declaring its id path segment with a description,
 * then attaching a summary text and a sample bound to the container.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class ActivityRestDocClosure1x2x3(
    private val container: GapDocContainer
) : (GapMethodDocRef) -> Unit {
    override fun invoke(getOne: GapMethodDocRef) {
        getOne.pathSegment("id", ActivityRestDocGetOneIdDescription)
        getOne.doc(ActivityRestDocGetOneDoc)
        getOne.sample(ActivityRestDocGetOneSample(container))
    }
}
