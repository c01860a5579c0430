/*
 * Documents the method that lists all activities. It applies the two parameter fillers given at
 * construction, then attaches a description and a sample request whose response body is read from
 * a file through the container.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class ActivityRestDocClosure1x1x2(
    private val fillCommonParameters: (GapMethodDocRef) -> Unit,
    private val fillIssueQueryParameter: (GapMethodDocRef) -> Unit,
    private val container: GapDocContainer
) : Function1<GapMethodDocRef, Unit> {
    override fun invoke(getAll: GapMethodDocRef) {
        // The fillers run in this order: common parameters first, then the issue query parameter.
        fillCommonParameters(getAll)
        fillIssueQueryParameter(getAll)
        getAll.doc { "Get the list of all available activities." }
        // The sample asks for selected fields and two categories, skips 30 results and returns 3;
        // each dollar sign is escaped so Kotlin does not read it as a string template.
        getAll.sample { uri { "https://example.myjetbrains.com/youtrack/api/activities?fields=id,author(id,login,name),timestamp,added(id,idreadable),target(id,idReadable)&amp;categories=IssueCreatedCategory,CommentsCategory&amp;\$skip=30&amp;\$top=3" }
            responseBody { container.readFile("get-all-activities-response.json") } }
    }
}
