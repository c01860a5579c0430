/*
 * Returns a constant description of automatic issue addition to a sprint; the builder passed in is
 * never read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x4x15x2: Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "If true, then new issues that match a column on this board are automatically added to this sprint."
}
