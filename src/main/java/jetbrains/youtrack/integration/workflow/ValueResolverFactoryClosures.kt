package jetbrains.youtrack.integration.workflow

import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * The pull requests of the issue that the logged-in user may see.
 */
internal object PullRequestValueResolverFactoryBuilderClosure1x1 : (XdIssue) -> Any? {
    override fun invoke(issue: XdIssue): Any? = issue.pullRequests.filter(PullRequestValueResolverFactoryBuilderClosure1x1x1)
}

/**
 * The commits of the issue that the logged-in user may see.
 */
internal object VcsChangesPropertyValueResolverFactoryBuilderClosure1x1 : (XdIssue) -> Any? {
    override fun invoke(issue: XdIssue): Any? = issue.vcsChanges.filter(VcsChangesPropertyValueResolverFactoryBuilderClosure1x1x1)
}
