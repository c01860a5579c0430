package jetbrains.youtrack.persistent

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security

/**
 * Moving an issue to another project takes it out of its own project: the user needs the right to delete
 * issues there.
 */
fun XdIssue.canChangeProject(user: XdUser = xdLoggedInUser): Boolean =
        security.hasPermission(user, Permission.DELETE_ISSUE, project)
