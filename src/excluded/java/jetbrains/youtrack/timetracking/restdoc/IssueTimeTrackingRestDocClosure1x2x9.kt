/*
 * Exposes a work item's text preview through a function object that returns a nullable string.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem

internal object IssueTimeTrackingRestDocClosure1x2x9 : (IssueWorkItem) -> String? {
    override fun invoke(item: IssueWorkItem) = item.textPreview
}
