/*
 * Turns GitLab REST data into the same hook payloads that webhooks deliver, so imported history
 * goes through the shared commit and merge-request consumers. Branches come from the API, and
 * unmerged ones are returned with the default branch first. Each fetched commit is wrapped into
 * its own single-commit push payload for its branch. Each open merge request becomes a
 * merge-request hook payload carrying its author as the user. Commit fetching is handed to the
 * API, which passes batches of commits to the given action.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabCommit
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookMergeRequestPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookPushPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabMergeRequest
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabProjectInsidePayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabRestV4
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsDataImporter
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

class GitLabImporter(
  override val commitsConsumer: GitLabPushConsumer,
  override val pullRequestsConsumer: GitLabMergeRequestConsumer,
  override val api: GitLabRestV4,
  processor: XdVcsHostingChangesProcessor
) : AbstractVcsDataImporter<GitLabHookMergeRequestPayload, GitLabHookPushPayload, GitLabCommit>(
  commitsConsumer,
  pullRequestsConsumer,
  api,
  processor
) {
  /**
   * Built once from processor.path and shared by every commit payload from toPayload, so a change
   * to it would show in all of them.
   */
  private val projectInsidePayload: GitLabProjectInsidePayload = GitLabProjectInsidePayload().apply {
    pathWithNamespace = processor.path
  }

  // unmerged branches, default branch first
  override fun getSortedBranches() = api.branches.filter { !it.merged }.sortedBy { !it.default }.mapNotNull { it.name }

  /**
   * When the merge request is null, both templates render as "null", giving "null null".
   */
  override fun GitLabHookMergeRequestPayload.presentation() = "${mergeRequest?.id} ${mergeRequest?.title}"

  override fun GitLabCommit.hash() = id

  override fun GitLabCommit.toPayload(branch: String): GitLabHookPushPayload {
    return GitLabHookPushPayload().also {
      // The branch name is written as a full ref, the same form a push webhook uses, so the push
      // consumer reads both sources alike.
      it.ref = "refs/heads/$branch"
      it.project = projectInsidePayload
      it.commits = mutableListOf(this)
      // This matches the one-element commit list set just above.
      it.totalCommitsCount = 1
    }
  }

  override fun getPullRequests(): List<GitLabHookMergeRequestPayload> {
    return api.openedMergeRequests.map { request ->
      GitLabHookMergeRequestPayload().apply {
        // Unlike commit payloads, each merge request gets its own fresh project payload.
        project = GitLabProjectInsidePayload().apply { pathWithNamespace = processor.path }
        mergeRequest = request
        user = request.author
      }
    }.toList()
  }

  /**
   * The call is passed straight to the API; importedBranch may be null.
   */
  override fun commits(importedBranch: String?, branch: String, action: (List<GitLabCommit>) -> Unit) {
    api.commits(importedBranch, branch, action)
  }
}
