/*
 * Loads the single-activity sample response from a JSON file through the container on every call.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class ActivityRestDocGetOneSampleResponseBody(private val container: GapDocContainer): () -> String {
    override fun invoke(): String {
        return container.readFile("get-issues-id-activities-id-response.json")
    }
}
