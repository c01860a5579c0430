/*
 * Returns a fixed description of changes to single-value properties without reading the
 * GapDocStringBuilder argument.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x13x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Describe change of properties that can have single value."

    }
}
