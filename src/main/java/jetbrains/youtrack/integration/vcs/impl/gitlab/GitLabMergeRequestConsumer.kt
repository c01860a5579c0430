/*
 * Supplies the GitLab-specific parts that the generic pull-request consumer needs from a
 * merge-request hook payload, and builds the DTO from them. The author is looked up again through
 * the REST API by id. The user who changed the request is taken straight from the payload.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.service.vcs.vcsPullRequestsService
import jetbrains.youtrack.integration.vcs.impl.AbstractPullRequestsConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookMergeRequestPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabUser
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor

class GitLabMergeRequestConsumer(
  override val vcsService: GitLabService,
  processor: XdGitLabChangesProcessor
) : AbstractPullRequestsConsumer<XdGitLabChangesProcessor, GitLabHookMergeRequestPayload>(
  vcsService,
  processor,
  vcsPullRequestsService
) {

  override fun getBranch(payload: GitLabHookMergeRequestPayload) = payload.mergeRequest?.targetBranch.asGitBranch()

  override fun getRepositoryPath(payload: GitLabHookMergeRequestPayload) = payload.extractRepositoryPath(processor)

  override fun getTitle(payload: GitLabHookMergeRequestPayload) = payload.mergeRequest?.title ?: ""

  /**
   * The state requires a merge request, and the !! throws without one. "merged" maps to MERGED and
   * "closed" to DECLINED. Any other string, such as "opened", maps to OPEN.
   */
  private fun getState(payload: GitLabHookMergeRequestPayload) = when (payload.mergeRequest!!.state) {
    "merged" -> XdPullRequestState.MERGED
    "closed" -> XdPullRequestState.DECLINED
    else -> XdPullRequestState.OPEN
  }

  override fun authorMeta(payload: GitLabHookMergeRequestPayload): UserResolutionMetadata {
    // The nested author's numeric id is preferred, as text, with authorId as the fallback. The
    // result is null when the payload has no merge request.
    val authorId = payload.mergeRequest?.let { it.author?.id?.toString() ?: it.authorId }
    val author = authorId?.let { vcsService.rest(processor).getUser(it) }

    // An empty GitLabUser stands in when there is no id or the lookup returns null, so metadata is
    // always produced.
    return (author ?: GitLabUser()).metadata()
  }


  override fun changedByMeta(payload: GitLabHookMergeRequestPayload): UserResolutionMetadata {
    return (payload.user ?: GitLabUser()).metadata()
  }

  /**
   * Like getState, this requires payload.mergeRequest to be non-null.
   */
  override fun createDto(payload: GitLabHookMergeRequestPayload, authorUserResolution: UserResolution, changedByUserResolution: UserResolution) =
    GitLabMergeRequestDTO(authorUserResolution, changedByUserResolution, payload.mergeRequest!!, processor, getState(payload))
}
