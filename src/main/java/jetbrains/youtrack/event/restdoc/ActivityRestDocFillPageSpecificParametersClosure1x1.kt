/*
 * Adds documentation for two page-specific string query parameters, cursor and activityId, to a
 * REST method description when invoked with a GapMethodDocRef. The cursor text is composed from
 * paragraphs, lists and code blocks, most of whose content comes from separate closure objects;
 * activityId gets one inline sentence.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef
import jetbrains.youtrack.gaprest.doc.model.code
import jetbrains.youtrack.gaprest.doc.model.list
import jetbrains.youtrack.gaprest.doc.model.p

internal object ActivityRestDocFillPageSpecificParametersClosure1x1 : (GapMethodDocRef) -> Unit {
    override fun invoke(methodDoc: GapMethodDocRef) {
        // Each builder call inside doc adds one element: p a paragraph, list a list (the first
        // given the "decimal" argument), and code a code block, the first marked "block" and
        // "JSON".
        methodDoc.queryParameter("cursor", GQueryParamType.STRING) {
            doc {
                p(ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x1)
                list("decimal") { ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x2(this) }
                p(ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x3)
                p(ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x4)
                p(ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x5)
                list { ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x6(this) }
                p(ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x7)
                code("block", "JSON", ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x8)
                // Unlike its neighbours, this paragraph supplies its text through an inline lambda
                // rather than a closure object.
                p { "Such page could be received by a request to the following endpoint:" }
                code("block") { ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x10(this) }
                p(ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x11)
                p(ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x12)
                list { ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x13(this) }
            }
        }
        // Registered on the same method doc after cursor; its documentation is a single fixed
        // string.
        methodDoc.queryParameter("activityId", GQueryParamType.STRING) {
            doc { "ID of the activity that should be included in the page. The activity is allocated to the middle of the page." }
        }
    }

}
