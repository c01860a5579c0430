/*
 * Returns fixed text saying this string value is required to fetch the previous page; the builder
 * goes unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x5x5x2: (GapDocStringBuilder) -> Any  {
    override fun invoke(builder: GapDocStringBuilder): Any = """A string value that is required to retrieve the previous page of activities."""
}
