/*
 * Returns a constant description of the board that a sprint belongs to; the builder argument goes
 * unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x4x3x2: Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "The agile board that the sprint belongs to."
}
