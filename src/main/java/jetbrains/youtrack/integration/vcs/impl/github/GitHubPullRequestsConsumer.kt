/*
 * Adapts GitHub pull request events to the shared pull-request consumer. It takes the branch,
 * repository path and title from the event. It maps GitHub's state and merged flag onto the stored
 * pull-request state. It builds author and changed-by user metadata, asking the API for an e-mail
 * when the payload lacks one.
 */
package jetbrains.youtrack.integration.vcs.impl.github

import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.service.vcs.vcsPullRequestsService
import jetbrains.youtrack.integration.vcs.impl.AbstractPullRequestsConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import org.eclipse.egit.github.core.User

class GitHubPullRequestsConsumer(override val vcsService: GitHubService, processor: XdGitHubChangesProcessor) :
    AbstractPullRequestsConsumer<XdGitHubChangesProcessor, GitHubPullRequestEvent>(
        vcsService, processor,
        vcsPullRequestsService
    ) {


    /**
     * Uses the base (target) branch of the pull request, not the head branch.
     */
    override fun getBranch(payload: GitHubPullRequestEvent): String = payload.pullRequest.base?.ref.asGitBranch()


    override fun getRepositoryPath(payload: GitHubPullRequestEvent): String? = payload.repositoryPath

    override fun createDto(
        payload: GitHubPullRequestEvent,
        authorUserResolution: UserResolution,
        changedByUserResolution: UserResolution
    ): CommonPullRequestDTO =
        GitHubPullRequestDTO(
            authorUserResolution,
            changedByUserResolution,
            payload.pullRequest,
            processor,
            when {
                // A closed and merged pull request gives MERGED. A closed one without a merge
                // gives DECLINED. Any other state string, open included, gives OPEN.
                payload.pullRequest.state == "closed" && payload.pullRequest.isMerged -> XdPullRequestState.MERGED
                payload.pullRequest.state == "closed" && !payload.pullRequest.isMerged -> XdPullRequestState.DECLINED
                else -> XdPullRequestState.OPEN
            }
        )

    /**
     * A missing title becomes an empty string.
     */
    override fun getTitle(payload: GitHubPullRequestEvent): String = payload.pullRequest.title ?: ""

    /**
     * The author comes from the pull request itself. Changed-by comes from the event sender, which
     * can be a different user.
     */
    override fun authorMeta(payload: GitHubPullRequestEvent): UserResolutionMetadata =
        payload.pullRequest.user.metadata()

    override fun changedByMeta(payload: GitHubPullRequestEvent): UserResolutionMetadata =
        payload.sender.metadata()

    /**
     * Used for both author and sender. It may make a REST call per user, through this consumer's
     * processor.
     */
    private fun User.metadata(): UserResolutionMetadata {
        val login = login
        // The event payload may omit the e-mail, so it is looked up via the API
        val email = email ?: vcsService.rest(processor).getUser(login)?.email
        // The name falls back to the login and then to "Unknown". The identifiers keep the login
        // and e-mail with nulls dropped, e.g. login octo with no e-mail found gives [octo].
        return UserResolutionMetadata(name ?: login ?: "Unknown", listOfNotNull(login, email))
    }
}
