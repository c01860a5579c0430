/*
 * Returns one fixed sentence that describes the issue time tracking sub-resource; the builder
 * argument is never read.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocClosure1x3x1 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return "This sub-resource lets you read work items of an issue and time tracking status in the issue's project."
    }
}
