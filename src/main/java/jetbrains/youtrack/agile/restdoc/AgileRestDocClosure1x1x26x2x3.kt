/*
 * Documents sprint creation on an agile board: it sets permission text and two description
 * paragraphs, then adds a sample whose URI is fixed and whose request and response bodies are JSON
 * files read through container.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef
import jetbrains.youtrack.gaprest.doc.model.p

class AgileRestDocClosure1x1x26x2x3(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        method.permissions { "THe user must have permissions to update the board." }
        method.doc {
            p { "Create a new sprint for the specified agile board." }
            p { "<emphasis>Mandatory attributes:</emphasis> <code>name</code>." }
        }
        method.sample {
            uri { "https://example.myjetbrains.com/youtrack/api/agiles/108-4/sprints?fields=id,archived,start,finish,goal,isDefault,name,previousSprint(finish,name,id),unresolvedIssuesCount,issues(id,summary,description,idReadable)" }
            // The read sits inside the lambda, so no file is opened until the sample builder calls
            // it.
            requestBody { container.readFile("create-agiles-id-sprints-request.json") }
            responseBody { container.readFile("create-agiles-id-sprints-response.json") }
        }
    }
}
