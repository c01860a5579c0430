/*
 * Returns one fixed sentence saying that a single removed value or a list of them is given, and
 * ignores the builder.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x6x7x2 : Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Single value or the list of values which were removed from a property of the target entity."
    }
}
