/*
 * Supplies fixed text for the old value of the modified custom field, noting that its type follows
 * the field's type; p1 is unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x26x5x1 : (GapDocStringBuilder) -> kotlin.String {
    override fun invoke(p1: GapDocStringBuilder): kotlin.String {
        return "The old value of the modified custom field in the target issue. The value type depends on the type of the custom field."
    }
}
