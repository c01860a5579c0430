/*
 * Access filter for pull requests: true only when the currently logged-in user passes canAccess on
 * the given pull request.
 */
package jetbrains.youtrack.integration.workflow

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest

internal object PullRequestValueResolverFactoryBuilderClosure1x1x1 : (XdPullRequest) -> Boolean {

    override fun invoke(change: XdPullRequest) = change.canAccess(xdLoggedInUser)
}
