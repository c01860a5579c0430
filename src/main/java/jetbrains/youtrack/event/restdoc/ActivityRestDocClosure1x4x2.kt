/*
 * Documents one REST method: it runs the injected common and page-specific parameter fillers on
 * the method doc, then attaches a description and a sample whose response body is built with
 * docContainer.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class ActivityRestDocClosure1x4x2(
    private val fillCommonParameters: GapMethodDocRef.() -> Unit,
    private val fillPageSpecificParameters: GapMethodDocRef.() -> Unit,
    private val docContainer: GapDocContainer
) : (GapMethodDocRef) -> Unit  {
    override operator fun invoke(methodDoc: GapMethodDocRef) {
        // Common parameters are filled in before page-specific ones, in this fixed order.
        methodDoc.`fillCommonParameters`()
        methodDoc.`fillPageSpecificParameters`()

        with(methodDoc) {
            doc(ActivityRestDocClosure1x4x2x1)
            sample {
                uri(ActivityRestDocClosure1x4x2x2x1)
                responseBody(ActivityRestDocClosure1x4x2x2x2(docContainer))
            }
        }
    }
}
