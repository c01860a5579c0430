/*
 * Routes GitHub webhook payloads and commit lookups for one changes processor to consumer objects.
 * It also builds the REST client, importer and change DTOs for that processor. A payload carrying
 * a pull request goes to GitHubPullRequestsConsumer; any other payload goes to
 * GitHubChangesConsumer as a push event. Each call creates a fresh consumer bound to this service
 * and the processor.
 */
package jetbrains.youtrack.integration.vcs.impl.github

import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.vcs.impl.VcsDataImporter
import jetbrains.youtrack.integration.vcs.impl.VcsHostingService
import jetbrains.youtrack.integration.vcs.impl.github.api.GitHubPayload
import jetbrains.youtrack.integration.vcs.impl.github.api.GitHubRest
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import org.springframework.stereotype.Service

@Service("gitHubService")
class GitHubService : VcsHostingService<XdGitHubChangesProcessor, GitHubRest>() {

    override val systemPropertyName: String = "jetbrains.youtrack.disableGithubIntegration"
    override val urlProvider = GitHubUrlProvider

    override val entityType = XdGitHubChangesProcessor
    override val integrationType: String = "GitHub"

	override fun tryFindChange(processor: XdGitHubChangesProcessor, hash: String) = GitHubChangesConsumer(this, processor).findCommit(hash)

	override fun consume(processor: XdGitHubChangesProcessor, payload: Any) {
        // Payloads of any other type are ignored silently.
        if (payload !is GitHubPayload) return

        val pullRequest = payload.pullRequest

        // A payload without a repository full name is dropped before either consumer runs.
        val repositoryPath = payload.repository?.fullName ?: return

        if (pullRequest != null) {
            // A pull request payload must carry a sender and an action; if either is null, this
            // line throws a NullPointerException.
            GitHubPullRequestsConsumer(this, processor).consume(GitHubPullRequestEvent(repositoryPath, pullRequest, payload.sender!!, payload.action!!))
        } else {
            val gitHubCommits = payload.commits
            // A null commit list becomes an empty one, so a push with no commits still reaches the
            // consumer with its ref.
            GitHubChangesConsumer(this, processor).consume(GitHubPushEvent(repositoryPath, gitHubCommits ?: emptyList(), payload.ref))
        }
    }

    override fun mapChange(change: XdVcsChange) =
        GitHubChangeDTO().also {
            tweakChangeDto(change, it)
            it.id = change.version
        }

    override fun rest(processor: XdGitHubChangesProcessor) = GitHubRest(processor)
    override fun newImporter(processor: XdGitHubChangesProcessor): VcsDataImporter = GitHubImporter(GitHubChangesConsumer(this, processor),
            GitHubPullRequestsConsumer(this, processor), rest(processor), processor)
}
