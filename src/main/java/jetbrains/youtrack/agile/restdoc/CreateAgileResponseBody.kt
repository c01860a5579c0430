/*
 * Reads the creation response sample from the container by file name on each invocation.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class CreateAgileResponseBody(private val container: GapDocContainer) : () -> String {
  override fun invoke(): String {
    return container.readFile("create-agiles-response.json")
  }
}
