/*
 * Returns the same old-single-value text used for SingleValueActivityItem and ignores the builder
 * argument.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x14x3x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Old single value of a property in the target entity."

    }
}
