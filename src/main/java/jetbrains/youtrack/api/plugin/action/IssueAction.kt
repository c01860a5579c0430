/*
 * Defines an issue action: name, command and description strings, an execute step and a per-issue
 * applicability test.
 */
package jetbrains.youtrack.api.plugin.action

import jetbrains.youtrack.core.persistent.issue.XdIssue

interface IssueAction {
  val name : String

  val command : String

  val description: String

  fun execute(issue: XdIssue)

  fun isApplicable(issue: XdIssue): Boolean
}
