/*
 * Fills in a sample exchange for listing agile boards: each call hands the communication a lambda
 * for the request URI, then one for the response body read through the held container from a named
 * JSON file.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

// Sample request and response for listing agile boards
internal class AgileRestDocClosure1x5x2x2(private val container: GapDocContainer) : Function1<GapSampleCommunication, Unit> {
    override fun invoke(communication: GapSampleCommunication) {
        // The backslash keeps $top as literal text instead of starting a Kotlin string template.
        communication.uri { "https://example.myjetbrains.com/youtrack/api/agiles?fields=id,name,owner(id,name),projects(id,name),sprints(id,name)&amp;\$top=3" }
        communication.responseBody { container.readFile("get-all-agiles-response.json") }
    }
}
