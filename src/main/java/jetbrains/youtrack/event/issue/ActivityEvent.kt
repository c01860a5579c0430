/*
 * Live-update event that carries an activity together with the issue it belongs to; its type
 * defaults to issueActivity.
 */
package jetbrains.youtrack.event.issue

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.event.gaprest.Activity
import jetbrains.youtrack.event.liveupdate.EventType

class ActivityEvent constructor(
  val activityRootIssue: Issue? = null,
  val activity: Activity? = null,
  event: EventType = IssueEventType.ISSUE_ACTIVITY
) : IssueEvent(event) {
  override fun canAccess() = true

  /**
   * Requires activityRootIssue to be non-null.
   */
  override val id: String get() = this.activityRootIssue!!.id
}
