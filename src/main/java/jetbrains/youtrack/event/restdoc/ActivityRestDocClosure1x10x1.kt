/*
 * Returns one fixed sentence describing comment-change activities and ignores the builder argument
 * it receives.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x10x1 : Function1<GapDocStringBuilder, Any> {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "Represents a change in the comments of an issue."
    }
}
