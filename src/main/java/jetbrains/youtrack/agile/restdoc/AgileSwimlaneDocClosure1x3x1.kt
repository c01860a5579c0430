/*
 * Returns a fixed description of issue-based swimlane settings, where each swimlane is an issue
 * that holds its subtasks; the builder is unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileSwimlaneDocClosure1x3x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Swimlane settings for the case, when each swimlane is represented by an issue and contains this issue's subtasks."
    }
}
