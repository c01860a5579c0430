/*
 * Bundles a pull request with its repository path, acting user and action.
 */
package jetbrains.youtrack.integration.vcs.impl.github

import org.eclipse.egit.github.core.PullRequest
import org.eclipse.egit.github.core.User

data class GitHubPullRequestEvent(
    val repositoryPath:String,
    val pullRequest: PullRequest,
    val sender: User,
    val action: String
)
