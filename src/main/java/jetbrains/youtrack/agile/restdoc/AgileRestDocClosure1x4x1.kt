/*
 * Returns a fixed description of the Sprint entity as a whole and ignores the builder argument.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x4x1 : (GapDocStringBuilder) -> Any {
    /**
     * The raw triple-quoted string is returned exactly as written.
     */
    override fun invoke(doc: GapDocStringBuilder): Any =
        """Represents a sprint that is associated with an agile board. Each sprint can include issues from one or more projects."""
}
