/*
 * Returns fixed text describing issues that gained links to the target, ignoring the builder
 * argument.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x20x7x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The list of issues, to which links to the target issue are added."
    }
}
