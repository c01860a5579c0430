/*
 * Fills a common pull-request record from a GitHub pull request; the caller decides the state.
 */
package jetbrains.youtrack.integration.vcs.impl.github

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import org.eclipse.egit.github.core.PullRequest

class GitHubPullRequestDTO(
    authorResolution: UserResolution, changedByUserResolution: UserResolution,
    pullRequest: PullRequest, processor: XdVcsChangeProcessor, state: XdPullRequestState
) : CommonPullRequestDTO(processor, state, authorResolution, changedByUserResolution) {
    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"
    }

    init {
        // The pull request number, as text, serves as the id.
        id = pullRequest.number.toString()
        // A missing creation time falls back to the moment the DTO is built.
        createdDate = pullRequest.createdAt?.time ?: System.currentTimeMillis()
        // Holds the target (base) branch ref, or null when the base is absent.
        branch = pullRequest.base?.ref
        files = pullRequest.changedFiles
        title = pullRequest.title
        description = pullRequest.body
    }
}
