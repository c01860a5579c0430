/*
 * Supplies the issue actions that are available for a given set of projects.
 */
package jetbrains.youtrack.api.plugin.action

import jetbrains.youtrack.core.persistent.issue.XdProject

interface IssueActionsProvider {
  fun getActions(projects: Iterable<XdProject>) : Iterable<IssueAction>
}
