/*
 * Command executor that removes a vote from each given issue after checking that the issue is
 * accessible, throwing a localized SecurityException otherwise.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.removeVote
import jetbrains.youtrack.persistent.security.issueSecurityService

class UnvoteIssueCommandExecutor : BaseCommandExecutor(), ICommandExecutor {


  override val debugDescription: String get() {
    return "Unvote issue(s)"
  }

  override val presentation: String get() {
    return localizer.localizedMsg("UnvoteIssueCommandExecutor.Unvote_issue_s")
  }

  override fun execute(issue: XdIssue) {
    // The access check runs before removeVote, so an inaccessible issue raises an error and is
    // left unchanged.
    if (!issueSecurityService.isAccessible(issue)) {
      throw SecurityException(localizer.localizedMsg("UnvoteIssueCommandExecutor.You_do_not_have_permission_to_vote_for_issue"))
    }
    issue.removeVote()
  }

}
