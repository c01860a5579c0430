/*
 * Produces a fixed description of the issues on a sprint; the builder parameter is never read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x4x17x1: Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "Issues that are present on this sprint."
}
