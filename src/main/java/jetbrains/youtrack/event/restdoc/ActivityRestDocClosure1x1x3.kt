/*
 * Documents the method that fetches one activity. It declares the id path segment and a
 * description, then adds a sample whose response body is a JSON file read through the container
 * passed at construction.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class ActivityRestDocClosure1x1x3(
    private val container: GapDocContainer
) : Function1<GapMethodDocRef, Unit> {
    override fun invoke(method: GapMethodDocRef) {
        method.pathSegment("id") { "Activity ID." }
        method.doc { "Get information about the specific operation (activity item)." }
        method.sample {
            // The sample fetches activity 4-3.0-0 with the same field selection as the list
            // sample, but without category or paging parameters.
            uri { "https://example.myjetbrains.com/youtrack/api/activities/4-3.0-0?fields=id,author(id,login,name),timestamp,added(id,idreadable),target(id,idReadable)" }
            responseBody { container.readFile("get-activities-id-response.json") }
        }
    }
}
