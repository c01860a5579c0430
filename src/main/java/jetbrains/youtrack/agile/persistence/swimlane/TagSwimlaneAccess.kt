package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.isAccessible

/**
 * Whether the logged-in user may put this tag on the issue or take it off: the tag must be
 * updatable and the issue readable.
 */
internal fun XdIssueTag.canTagUntagIssue(issue: XdIssue): Boolean {
    val user = xdLoggedInUser
    return isAccessible(Operation.UPDATE, user) && issue.isAccessible(Operation.READ, user)
}
