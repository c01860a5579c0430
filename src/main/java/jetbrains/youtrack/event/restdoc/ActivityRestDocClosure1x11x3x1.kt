/*
 * Returns a fixed description of the created issue and ignores the GapDocStringBuilder passed in.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x11x3x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Returns the created issue."

    }
}
