package jetbrains.youtrack.integration.persistence.vcs

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N

/**
 * Deleting an issue also deletes its pull requests; deleting a pull request only clears the link
 * from the issue.
 */
val XdIssue.pullRequests by xdLink0_N(XdPullRequest::issue, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
var XdIssue.hasImportedPullRequests by xdBooleanProp("\$\$hasImportedPullRequests\$\$")
