/*
 * Returns a fixed description of the sprint end date.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x4x11x2 : (GapDocStringBuilder) -> Any {
    /**
     * The builder argument is unused.
     */
    override fun invoke(doc: GapDocStringBuilder): Any =
        """The end date of the sprint as a timestamp."""
}
