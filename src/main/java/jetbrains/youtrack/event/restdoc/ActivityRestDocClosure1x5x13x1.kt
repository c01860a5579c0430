/*
 * Returns fixed text describing the page's list of activities; the builder argument goes unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x5x13x1: (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = """The list of activities in the page."""
}
