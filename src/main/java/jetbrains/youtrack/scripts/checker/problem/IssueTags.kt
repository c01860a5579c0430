package jetbrains.youtrack.scripts.checker.problem

import jetbrains.youtrack.core.persistent.getXdAllUsersGroup
import jetbrains.youtrack.persistent.XdIssueTag

/**
 * Lets every user read the tag.
 */
fun XdIssueTag.shareWithAll() = shareWith(getXdAllUsersGroup())
