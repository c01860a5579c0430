/*
 * Reads the sample update request body from the container's JSON file on each invocation.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class UpdateSprintRequestBody(private val container: GapDocContainer) : () -> String {
    override fun invoke() = container.readFile("update-agiles-id-sprints-id-request.json")
}
