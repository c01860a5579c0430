/*
 * Each call reads the named sample sprints response file again through the container given at
 * construction.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class AgileRestDocClosure1x1x26x2x2x2x2(private val docContainer: GapDocContainer) : () -> String {
    override fun invoke() = docContainer.readFile("get-all-agiles-id-sprints-response.json")
}
