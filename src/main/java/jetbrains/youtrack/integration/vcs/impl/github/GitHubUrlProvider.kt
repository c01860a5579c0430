/*
 * Supplies the "commit" and "pull" path prefixes for GitHub commit and pull request URLs to the
 * shared URL provider base.
 */
package jetbrains.youtrack.integration.vcs.impl.github

import jetbrains.youtrack.integration.vcs.impl.VcsHostingUrlProvider
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor

object GitHubUrlProvider : VcsHostingUrlProvider<XdGitHubChangesProcessor>() {

    override val commitPrefix = "commit"
    override val pullRequestPrefix = "pull"

}
