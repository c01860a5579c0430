/*
 * Returns fixed text describing the new single value of a property; the builder argument is not
 * used.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x13x5x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "New single value of a property in the target entity."

    }
}
