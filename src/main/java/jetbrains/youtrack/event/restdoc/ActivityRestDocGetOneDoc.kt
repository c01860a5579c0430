/*
 * Returns the fixed summary for fetching one activity of one issue; the builder goes unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocGetOneDoc : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Get information about the specific activity in the specific issue."
    }
}
