package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * Logged when an issue's subtasks change but no subtask link type exists to follow.
 */
internal class IssueSubtasksListenerUpdatedSyncBeforeConstraintsSubtaskClosure1x1(private val issue: XdIssue) : () -> Any? {
    override fun invoke(): Any? = "No subtask link type: time tracking values of ${issue.idReadable} are not synced with its subtasks"
}

/**
 * Logged when a new issue is added while no subtask link type exists to follow.
 */
internal class IssueSubtasksListenerAddedSyncBeforeConstraintsClosure1x1x1(private val issue: XdIssue) : () -> Any? {
    override fun invoke(): Any? = "No subtask link type: time tracking values of the new issue ${issue.idReadable} are not synced with its parent"
}
