/*
 * Supplies the fixed introductory description for the agile boards resource, independent of
 * whatever builder argument is passed.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x5x1: Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "This resource lets you work with agile boards in YouTrack using the REST API."
}
