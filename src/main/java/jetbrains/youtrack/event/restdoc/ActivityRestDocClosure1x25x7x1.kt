/*
 * Supplies fixed documentation text for users removed from the visibility list; the builder
 * argument p1 goes unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x25x7x1 : (GapDocStringBuilder) -> kotlin.String {
    override fun invoke(p1: GapDocStringBuilder): kotlin.String {
        return "Users removed from the visibility list."
    }
}
