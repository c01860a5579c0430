/*
 * Returns fixed text explaining the usesMarkdown flag: true means the comment is Markdown, and
 * otherwise it is wiki formatted. The builder is unused.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocClosure1x2x24x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "Stores the format of the comment text. " +
        "When <code>true</code>, the comment is processed as Markdown formatted text. " +
        "Otherwise, the comment is processed as YouTrack Wiki formatted."
}
