/*
 * Command executor that deletes each issue it is given: issues already removed are skipped, then
 * the DELETE permission is checked and the issue is marked deleted. It also gives a localized
 * label for the command UI.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.issueSecurityService

class DeleteIssueCommandExecutor : BaseCommandExecutor(), ICommandExecutor {
  override val debugDescription: String get() {
    return "Delete issue(s)"
  }

  override val presentation: String get() {
    return localizer.localizedMsg("DeleteIssueCommandExecutor.Delete_issue_s")
  }

  override fun execute(issue: XdIssue) {
    // Returning early lets the command run over issues that are already removed without reaching
    // the permission check.
    if (issue.isRemoved) {
      return
    }
    if (!issueSecurityService.isAccessible(issue, operation = Operation.DELETE)) {
      throw SecurityException(localizer.localizedMsg("DeleteIssueCommandExecutor.You_don_t_have_permissions_to_delete_issue"))
    }
    issue.markDeleted()
  }

}
