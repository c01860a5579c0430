/*
 * Returns a fixed description of moving unresolved issues from this sprint into a newly created
 * sprint, and the builder argument is not used.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x4x21x1: Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "If you provide this attribute when you create a new sprint, then all unresolved issues from this sprint will be moved to the newly created sprint."
}
