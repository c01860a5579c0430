/*
 * Declares checks for whether an issue has a VCS change processor, and builds an optional link for
 * a commit hash.
 */
package jetbrains.youtrack.api.vcs

import jetbrains.youtrack.core.persistent.issue.XdIssue

interface IssueVcsChangesLinksProvider {

    fun hasProcessor(issue: XdIssue): Boolean

    fun hasAccessibleProcessor(issue: XdIssue): Boolean

    fun createLink(sha1: String, issue: XdIssue): String?

}
