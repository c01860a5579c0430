/*
 * Fills the get-all method's documentation: the injected function applies shared parameters first,
 * then a description and a sample that reads from the container are attached.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class ActivityRestDocClosure1x2x2(
    private val fillCommonParameters: (GapMethodDocRef) -> Unit,
    private val container: GapDocContainer
) : (GapMethodDocRef) -> Unit {
    override fun invoke(getAll: GapMethodDocRef) {
        fillCommonParameters(getAll)
        getAll.doc(ActivityRestDocClosure1x2x2x1)
        getAll.sample(ActivityRestDocGetAllSample(container))
    }
}
