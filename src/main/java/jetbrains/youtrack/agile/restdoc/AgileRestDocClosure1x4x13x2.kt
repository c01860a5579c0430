/*
 * Supplies a fixed description string for a sprint's archived flag, ignoring the builder argument.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x4x13x2: Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "Indicates whether the sprint is archived."
}
