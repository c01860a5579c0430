/*
 * Looks up the Spring bean named actionProviders through the service locator and casts it to
 * IssueActionsProviders.
 */
package jetbrains.youtrack.api.plugin

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.plugin.action.IssueActionsProviders

fun getIssueActionsProviders(): IssueActionsProviders = ServiceLocator.getBean("actionProviders") as IssueActionsProviders
