/*
 * Returns fixed text saying this string value is required to fetch the next page; the builder goes
 * unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x5x7x2: (GapDocStringBuilder) -> Any  {
    override fun invoke(builder: GapDocStringBuilder): Any = """A string value that is required to retrieve the next page of activities."""
}
