/*
 * Returns fixed text describing issues whose links to the target were removed, ignoring the
 * builder.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x20x5x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The list of issues, from which links to the target issue were removed."
    }
}
