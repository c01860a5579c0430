/*
 * Returns fixed text for the ordering flag: false puts the oldest matching activity first, true
 * puts the newest first, and the text gives false as the default; the builder is ignored.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x5x3x1: (GapDocStringBuilder) -> Any  {
    override fun invoke(builder: GapDocStringBuilder): Any = """
                Indicates whether the order of returning activities on the page is from newest to oldest or the opposite.
                If "false", then the oldest activity item that matches a selected filter is returned first.
                If "true", then the newest activity is returned first. By default, "false".
                """
}
