/*
 * Reads a named JSON response sample from the held container on every call, caching nothing.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

internal class ActivityRestDocClosure1x2x2x2x2(private val container: GapDocContainer) : () -> String {
    override fun invoke(): String {
        return container.readFile("get-all-issues-id-activities-response.json")
    }
}
