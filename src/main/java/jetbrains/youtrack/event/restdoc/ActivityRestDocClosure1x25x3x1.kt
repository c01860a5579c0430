/*
 * Returns fixed text describing the name of the property changed in the target; the builder
 * parameter p1 is unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x25x3x1 : (GapDocStringBuilder) -> kotlin.String {
    override fun invoke(p1: GapDocStringBuilder): kotlin.String {
        return "The name of property changed in the target."
    }
}
