/*
 * Returns a fixed sentence saying this activity type yields an empty list; the builder argument is
 * not used.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x11x5x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "For this activity type, always returns an empty list."

    }
}
