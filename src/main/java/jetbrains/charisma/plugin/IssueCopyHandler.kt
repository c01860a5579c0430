package jetbrains.charisma.plugin

import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * Copies a part of an issue (work items, sprints, ...) to its copy.
 */
interface IssueCopyHandler {
    fun handle(from: XdIssue, to: XdIssue)
}
