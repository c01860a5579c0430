/*
 * Returns the same empty-list description text as for removed and ignores the builder argument.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x11x7x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "For this activity type, always returns an empty list."

    }
}
