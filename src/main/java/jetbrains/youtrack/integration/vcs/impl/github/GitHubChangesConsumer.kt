/*
 * Adapts GitHub push events to the shared changes consumer. A push supplies its ref as the branch,
 * its single repository path, and the commits it already carries, so loadFromServer has no effect
 * here. Each commit becomes a GitHubChangeDTO with no issue attached, and its SHA serves as the
 * version.
 */
package jetbrains.youtrack.integration.vcs.impl.github

import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsChangesConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import org.eclipse.egit.github.core.Commit

class GitHubChangesConsumer(vcsService: GitHubService, processor: XdGitHubChangesProcessor) :
    AbstractVcsChangesConsumer<XdGitHubChangesProcessor, GitHubPushEvent, Commit>(vcsService, processor) {

    /**
     * A push without a ref yields an empty branch name rather than null.
     */
    override fun getBranch(payload: GitHubPushEvent): String = payload.ref ?: ""

    override fun getRepositoryPaths(payload: GitHubPushEvent): List<String> = listOf(payload.repositoryPath)

    override fun getCommits(payload: GitHubPushEvent, loadFromServer: Boolean): List<Commit> = payload.commits

    override fun createDto(commit: Commit, userResolution: UserResolution): CommonChangeDTO =
        GitHubChangeDTO(null, userResolution, commit, processor)

    override fun getVersion(commit: Commit): String = commit.sha


    /**
     * The display name prefers the author, then the committer, then an empty string. The
     * identifier list holds the author's e-mail and name with nulls dropped and duplicates
     * removed, so it may be empty.
     */
    override fun Commit.userResolutionMetadata(): UserResolutionMetadata =
        UserResolutionMetadata(
            author?.name ?: committer?.name ?: "",
            listOfNotNull(author?.email, author?.name).distinct()
        )
}
