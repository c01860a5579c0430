/*
 * Mutable, all-nullable webhook body; GitHubService routes on pullRequest and requires
 * repository.fullName.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

import org.eclipse.egit.github.core.PullRequest
import org.eclipse.egit.github.core.User

class GitHubPayload {
    var repository: GitHubRepository? = null
    var commits: List<GitHubCommit>? = null
    var action: String? = null
    var pullRequest: PullRequest? = null
    var sender: User? = null
    var ref: String? = null
}
