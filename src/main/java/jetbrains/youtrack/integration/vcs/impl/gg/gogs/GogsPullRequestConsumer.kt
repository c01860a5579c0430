/*
 * Turns Gogs pull request webhook payloads into pull request records by supplying the hooks that
 * AbstractPullRequestsConsumer calls: branch, repository path, title, author and changer metadata,
 * and a DTO. resolveState maps a payload's merged flag and state string to an XdPullRequestState.
 * createDto passes that state to a GogsPullRequestDTO, together with the two user resolutions the
 * base class builds from authorMeta and changedByMeta.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs

import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.service.vcs.vcsPullRequestsService
import jetbrains.youtrack.integration.vcs.impl.AbstractPullRequestsConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsPullRequest
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsPullRequestPayload
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsUser
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor

class GogsPullRequestConsumer(gogsService: GogsService, processor: XdGogsChangesProcessor) :
  AbstractPullRequestsConsumer<XdGogsChangesProcessor, GogsPullRequestPayload>(
    gogsService,
    processor,
    vcsPullRequestsService
  ) {
  companion object {
    /**
     * Merged wins over the state string, so state "closed" with merged true yields MERGED. Any
     * state other than "closed", including unrecognised strings, yields OPEN. Taking the base
     * payload type lets other payloads built on it reuse this mapping.
     */
    fun resolveState(payload: BaseGGPullRequestPayload<*, *, *>): XdPullRequestState =
      @Suppress("IMPLICIT_CAST_TO_ANY")
      when {
        payload.pullRequest.merged -> XdPullRequestState.MERGED
        payload.pullRequest.state == "closed" && !payload.pullRequest.merged -> XdPullRequestState.DECLINED
        else -> XdPullRequestState.OPEN
      }
  }

  /**
   * Uses the pull request's base branch, the one it targets.
   */
  override fun getBranch(payload: GogsPullRequestPayload) =
    payload.pullRequest.baseBranch.asGitBranch()

  override fun getRepositoryPath(payload: GogsPullRequestPayload) =
    payload.repository.fullName

  override fun createDto(
    payload: GogsPullRequestPayload,
    authorUserResolution: UserResolution,
    changedByUserResolution: UserResolution
  ): CommonPullRequestDTO =
    GogsPullRequestDTO(
      authorResolution = authorUserResolution,
      changedByUserResolution = changedByUserResolution,
      payload = payload,
      processor = processor,
      state = resolveState(payload)
    )

  override fun getTitle(payload: GogsPullRequestPayload) =
    payload.pullRequest.title

  /**
   * The author of the pull request is credited.
   */
  override fun authorMeta(payload: GogsPullRequestPayload) =
    metadata(payload.pullRequest.user)

  // A merged pull request is attributed to whoever merged it, otherwise to the event sender
  override fun changedByMeta(payload: GogsPullRequestPayload) =
    if (payload.pullRequest.merged)
      /**
       * mergedBy must be present whenever merged is true; a null here throws NullPointerException.
       */
      metadata(payload.pullRequest.mergedBy!!)
    else
      metadata(payload.sender)

  /**
   * Full name is the display name. Email and then login follow as identifiers with nulls dropped,
   * so the list holds zero to two entries.
   */
  private fun metadata(user: GogsUser) =
    UserResolutionMetadata(user.fullName, listOfNotNull(user.email, user.login))
}
