/*
 * Returns constant text for the added-attachments list, ignoring the supplied builder.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x9x7x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(p1: GapDocStringBuilder): Any = "The list of added attachments."
}
