/*
 * Reads the board read response sample from the container by file name when invoked.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class GetAgileSampleResponse(private val container: GapDocContainer) : () -> String {
  override fun invoke(): String {
    return container.readFile("get-agiles-id-response.json")
  }
}
