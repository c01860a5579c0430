/*
 * Returns the fixed documentation text for the list of removed comments, ignoring the builder.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x10x5x1 : Function1<GapDocStringBuilder, Any> {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "List of comments removed from the issue."
    }
}
