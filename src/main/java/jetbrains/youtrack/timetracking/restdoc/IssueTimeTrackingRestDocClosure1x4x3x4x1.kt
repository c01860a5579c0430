/*
 * Returns a constant sample request address that asks for nested fields through the fields query
 * parameter.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x4x3x4x1 : () -> String {
  override fun invoke(): String {
    return "https://example.myjetbrains.com/youtrack/api/workItems/115-2?fields=created,duration(presentation,minutes),author(name),creator(name),date,id"
  }
}
