/*
 * Returns a constant label for a work item's database ID; it takes no input.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x4x3x2 : () -> String {
  override fun invoke(): String {
    return "Database ID of the work item"
  }
}
