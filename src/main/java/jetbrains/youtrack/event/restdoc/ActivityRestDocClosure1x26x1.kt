/*
 * Supplies a fixed description of an activity that affects an issue's custom field; the builder
 * argument p1 is never consulted.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x26x1 : (GapDocStringBuilder) -> kotlin.String {
    override fun invoke(p1: GapDocStringBuilder): kotlin.String {
        return "Represents an activity that affects a custom field of an issue."
    }
}
