/*
 * Returns fixed text saying whether a previous page exists; the builder argument goes unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x5x9x1: (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = """Indicates if the previous page exists."""
}
