/*
 * Returns the same fixed sentence describing the sprint that is current today, whatever builder is
 * passed.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x28x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "A sprint that is actual for the current date."
    }
}
