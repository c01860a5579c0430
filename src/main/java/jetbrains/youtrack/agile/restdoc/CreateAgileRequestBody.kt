/*
 * Reads the creation request sample from the container by file name when invoked, not at
 * construction.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class CreateAgileRequestBody(private val container: GapDocContainer) : () -> String {
  override fun invoke(): String {
    return container.readFile("create-agiles-request.json")
  }
}
