/*
 * Documents reading one sprint: permission text, the id path segment bound to sprintId, a one-line
 * description, and a sample whose response is loaded from a JSON file.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class AgileRestDocClosure1x1x26x2x4(private val sprintId: String, private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        method.permissions { "The user must have permissions to read the board." }
        // The lambda returns the sprintId captured at construction each time it is called.
        method.pathSegment("id") { sprintId }
        method.doc { "Get settings of the specific sprint of the agile board." }
        method.sample {
            uri { "https://example.myjetbrains.com/youtrack/api/agiles/108-4/sprints/109-8?fields=id,archived,start,finish,goal,isDefault,name,previousSprint(finish,name,id),unresolvedIssuesCount" }
            responseBody { container.readFile("get-agiles-id-sprints-id-response.json") }
        }
    }
}
