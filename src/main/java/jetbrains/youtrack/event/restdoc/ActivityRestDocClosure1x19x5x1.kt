/*
 * Returns fixed text about attachments removed from a comment, ignoring the builder it is handed.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x19x5x1: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The list of attachments that are removed from the comment."
    }
}
