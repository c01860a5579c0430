/*
 * Returns a fixed description of a single issue-based swimlane value and ignores the builder
 * argument.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileSwimlaneDocClosure1x4x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Represents single swimlane in case of IssueBasedSwimlaneSettings."
    }
}
