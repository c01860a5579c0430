/*
 * Base for consumers of incoming pull request payloads from a VCS hosting service. consume first
 * requires the payload's repository to match the processor's path, then requires the branch to fit
 * the processor's branch spec. Only then does it run processing as the hosting integration user,
 * mapping the payload into a CommonPullRequestDTO with resolved author and changed-by users.
 * Subclasses supply the payload accessors, the user metadata and the DTO construction. The
 * processor's sync timestamp is set only after a payload passes both checks.
 */
package jetbrains.youtrack.integration.vcs.impl

import jetbrains.charisma.user.XdGitHostingIntegrationUser
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcsCommonService
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.service.vcs.VcsPullRequestsService
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

abstract class AbstractPullRequestsConsumer<PROCESSOR : XdVcsHostingChangesProcessor, PULL_REQUEST>(
        vcsService: VcsHostingService<PROCESSOR, out VcsRestClient<PROCESSOR, *>>,
        processor: PROCESSOR,
        private val vcsPullRequestsService: VcsPullRequestsService
) : AbstractVcsPayloadConsumer<PROCESSOR, PULL_REQUEST>(vcsService, processor) {

  protected abstract fun getBranch(payload: PULL_REQUEST): String
  protected abstract fun getRepositoryPath(payload: PULL_REQUEST): String?
  protected abstract fun createDto(payload: PULL_REQUEST, authorUserResolution: UserResolution, changedByUserResolution: UserResolution): CommonPullRequestDTO
  protected abstract fun getTitle(payload: PULL_REQUEST): String
  abstract fun authorMeta(payload: PULL_REQUEST): UserResolutionMetadata
  abstract fun changedByMeta(payload: PULL_REQUEST): UserResolutionMetadata

  /**
   * A user who cannot be resolved does not stop processing. The miss is logged at debug level, and
   * the DTO is still built from the resolution as it stands.
   */
  private fun map(pullRequest: PULL_REQUEST): CommonPullRequestDTO {
    val authorResolve = authorMeta(pullRequest).resolveUser()
    if (authorResolve.user == null) {
      processor.logDebug("Could not find YouTrack user for ${authorResolve.displayName} when processing pull request ${getTitle(pullRequest)}")
    }
    val changedByResolve = changedByMeta(pullRequest).resolveUser()
    if (changedByResolve.user == null) {
      processor.logDebug("Could not find YouTrack user for ${changedByResolve.displayName} when processing pull request ${getTitle(pullRequest)}")
    }
    return createDto(pullRequest, authorResolve, changedByResolve)
  }

  override fun consume(payload: PULL_REQUEST) {
    val repoPathFromPayload = getRepositoryPath(payload)
    // The comparison ignores case, so a processor path of Org/Repo accepts org/repo. A null path
    // from the payload passes only if the processor path is also null.
    if (!processor.path.equals(repoPathFromPayload, ignoreCase = true)) {
      processor.logError("Processor is not set to process pull requests from repository $repoPathFromPayload")
      return
    }

    val branch = getBranch(payload)
    // matchesBranchSpec returns a logical branch name, or null when the branch falls outside the
    // spec. Here the result serves only as a filter.
    val logicalBranch = matchesBranchSpec(branch)
    if (logicalBranch == null) {
      logBranchDoesNotMatch(processor, payload, branch)
      return
    }
    // map, including both user lookups, runs inside executeProcessing rather than before it.
    vcsService.executeProcessing(processor, XdGitHostingIntegrationUser, true) {
      vcsPullRequestsService.processPullRequest(processor, map(payload))
    }
    // Reached only after both checks above pass, so a skipped payload leaves the sync timestamp
    // unchanged.
    vcsCommonService.setSynchronizedAt(processor)
  }

  private fun logBranchDoesNotMatch(processor: XdVcsHostingChangesProcessor, pullRequest: PULL_REQUEST, branch: String) {
    processor.logInfo("Skipped pull request: ${getTitle(pullRequest)} since its branch ($branch) does not match the spec ${processor.getOneLineBranchSpec()}")
  }

}
