/*
 * Collects actions from every injected IssueActionsProvider and narrows them for a batch of
 * issues. getApplicableActions finds the distinct projects of those issues and asks all providers
 * for their actions on those projects. It keeps an action only if that action is applicable to
 * every issue in the batch.
 */
package jetbrains.youtrack.api.plugin.action

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("actionProviders")
@LocalScoped
class IssueActionsProviders {

  @Autowired
  lateinit var providers : List<IssueActionsProvider>

  fun getAllActions(projects: Iterable<XdProject>) : Iterable<IssueAction> = providers.flatMap { it.getActions(projects) }

  fun getApplicableActions(issues: Iterable<XdIssue>) : Iterable<IssueAction> {
    val projects = issues.map { it.project }.distinct()
    val actions = getAllActions(projects)
    // With no issues, all() is true for every action, so whatever the providers return for an
    // empty project list is kept unfiltered.
    return actions.filter { action -> issues.all { action.isApplicable(it) } }
  }
}
