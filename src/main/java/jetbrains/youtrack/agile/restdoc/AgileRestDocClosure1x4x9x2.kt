/*
 * Returns the fixed description of a sprint's start timestamp; the builder argument passed in goes
 * unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x4x9x2: Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "The start date of the sprint as a timestamp."
}
