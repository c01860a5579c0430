/*
 * Supplies the GitHub-specific pieces the generic data importer needs. Branches, open pull
 * requests and commits are read through the REST client. Each commit is wrapped as a one-commit
 * push event, so it goes through the same consumer used for pushes. Pull requests are wrapped as
 * events that carry this processor's repository path.
 */
package jetbrains.youtrack.integration.vcs.impl.github

import jetbrains.youtrack.integration.vcs.impl.AbstractVcsDataImporter
import jetbrains.youtrack.integration.vcs.impl.github.api.GitHubRest
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
import org.eclipse.egit.github.core.Commit

class GitHubImporter(
    override val commitsConsumer: GitHubChangesConsumer,
    override val pullRequestsConsumer: GitHubPullRequestsConsumer,
    override val api: GitHubRest,
    processor: XdVcsHostingChangesProcessor
) :
    AbstractVcsDataImporter<GitHubPullRequestEvent, GitHubPushEvent, Commit>(
        commitsConsumer,
        pullRequestsConsumer,
        api,
        processor
    ) {

    /**
     * Read once from the processor; a null path becomes empty and is stamped on every event built
     * here.
     */
    private val path = processor.path ?: ""

    override fun getSortedBranches(): List<String> = api.branches

    override fun getPullRequests(): List<GitHubPullRequestEvent> =
        api.openedPullRequests.flatten().map {
            GitHubPullRequestEvent(
                path,
                it,
                it.user,
                it.state
            )
        }

    override fun GitHubPullRequestEvent.presentation(): String = pullRequest.number.toString()

    override fun Commit.hash(): String = sha ?: ""

    /**
     * The branch name is expanded to a full ref, e.g. main becomes refs/heads/main.
     */
    override fun Commit.toPayload(branch: String) = GitHubPushEvent(path, listOf(this), "refs/heads/$branch")

    override fun commits(importedBranch: String?, branch: String, action: (List<Commit>) -> Unit) {
        api.commits(importedBranch, branch, action)
    }
}
