/*
 * Spring service that ties the GitLab integration together. It names the integration, exposes the
 * URL provider and entity type, and creates a REST client per processor. It routes each webhook
 * payload by its type to a freshly built push, merge request or job consumer. Imports get new push
 * and merge request consumers that share one processor.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.vcs.impl.VcsDataImporter
import jetbrains.youtrack.integration.vcs.impl.VcsHostingService
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabCommit
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookJobPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookMergeRequestPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookPushPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabRestV4
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import org.springframework.stereotype.Service

@Service("gitLabService")
class GitLabService : VcsHostingService<XdGitLabChangesProcessor, GitLabRestV4>() {


  override val entityType: XdGitLabChangesProcessor.Companion
      get() = XdGitLabChangesProcessor

  override val integrationType: String
    get() = "GitLab"

  override val urlProvider: GitLabUrlProvider
      get() = GitLabUrlProvider

  /**
   * Commit lookup by hash is delegated to a push consumer created for this call.
   */
  override fun tryFindChange(processor: XdGitLabChangesProcessor, hash: String) =
    GitLabPushConsumer(this, processor).findCommit(hash)

  /**
   * Only push payloads carry commits here. Merge request payloads, any other payload, and a push
   * with null commits all give an empty list.
   */
  fun getCommits(payload: GitLabHookPayload): List<GitLabCommit> = when (payload) {
    is GitLabHookPushPayload -> payload.commits
    is GitLabHookMergeRequestPayload -> null
    else -> null
  } ?: listOf()

  override fun mapChange(change: XdVcsChange): GitLabChangeDTO {
    return GitLabChangeDTO().apply {
      // Shared fields are filled first, then id is set from the stored version.
      tweakChangeDto(change, this)
      id = change.version
    }
  }

  override fun rest(processor: XdGitLabChangesProcessor) = GitLabRestV4(processor)

  override fun newImporter(processor: XdGitLabChangesProcessor): VcsDataImporter =
    GitLabImporter(
      GitLabPushConsumer(this, processor),
      GitLabMergeRequestConsumer(this, processor),
      rest(processor),
      processor
    )

  override fun consume(processor: XdGitLabChangesProcessor, payload: Any) {
    // Payload types not listed here are ignored without logging.
    when (payload) {
      is GitLabHookPushPayload -> GitLabPushConsumer(this, processor).consume(payload)
      is GitLabHookMergeRequestPayload -> GitLabMergeRequestConsumer(this, processor).consume(payload)
      is GitLabHookJobPayload -> GitLabBuildsConsumer(this, processor).consume(payload)
    }
    return
  }
}
