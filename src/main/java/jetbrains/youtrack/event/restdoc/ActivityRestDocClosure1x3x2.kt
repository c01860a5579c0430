/*
 * Fills in the documentation for the method that reads a page of activities. Each call takes a
 * method doc reference and runs the three injected fillers in a fixed order: common parameters,
 * then the issue query parameter, then page-specific parameters. It then sets the method summary
 * and attaches a sample request. The class keeps only the injected functions and the container,
 * and each call changes only the method reference it is given.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class ActivityRestDocClosure1x3x2(
    private val fillCommonParameters: (GapMethodDocRef) -> Unit
    , private val fillIssueQueryParameter: (GapMethodDocRef) -> Unit
    , private val fillPageSpecificParameters: (GapMethodDocRef) -> Unit
    , private val container: GapDocContainer) :
    (GapMethodDocRef) -> Unit by({
                                   method ->

                                   fillCommonParameters(method)
                                   fillIssueQueryParameter(method)
                                   fillPageSpecificParameters(method)

                                   method.doc { "Read a page of activities." }
                                   method.sample {
                                     // Ampersands are written as &amp; so the sample URI stays
                                     // valid inside the generated markup; the dollar signs are
                                     // escaped for Kotlin.
                                     uri {
                                       "https://example.myjetbrains.com/youtrack/api/activitiesPage?fields=id,beforeCursor,afterCursor,activities(id,author(name,login),timestamp)"
                                           .plus("&amp;categories=IssueCreatedCategory,CommentsCategory&amp;\$skip=30&amp;\$top=3")
                                     }
                                     // The response body comes from a JSON file resolved through
                                     // the injected container, not from inline text.
                                     responseBody { container.readFile("get-activitiesPage-response.json") }
                                   }
                                 })
