/*
 * Command executor that adds a vote to each given issue after checking that the issue is
 * accessible, throwing a localized SecurityException otherwise.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.addVote
import jetbrains.youtrack.persistent.security.issueSecurityService

class VoteIssueCommandExecutor : BaseCommandExecutor(), ICommandExecutor {


  override val debugDescription: String get() {
    return "Vote issue(s)"
  }

  override val presentation: String get() {
    return localizer.localizedMsg("VoteIssueCommandExecutor.Vote_issue_s")
  }

  override fun execute(issue: XdIssue) {
    // The access check runs before addVote, so an inaccessible issue raises an error and gets no
    // vote.
    if (!issueSecurityService.isAccessible(issue)) {
      throw SecurityException(localizer.localizedMsg("VoteIssueCommandExecutor.You_do_not_have_permission_to_vote_for_issue"))
    }
    issue.addVote()
  }

}
