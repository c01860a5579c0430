/*
 * Reads Gitea pull request webhook payloads for the shared pull request consumer. It takes the
 * branch, repository path and title from the payload and gets the state from the Gogs consumer's
 * resolveState. It builds user metadata for the author and for whoever changed the pull request,
 * then wraps everything in a GiteaPullRequestDTO.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea

import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.service.vcs.vcsPullRequestsService
import jetbrains.youtrack.integration.vcs.impl.AbstractPullRequestsConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaPullRequestPayload
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaUser
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.GogsPullRequestConsumer.Companion.resolveState
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor

open class GiteaPullRequestConsumer(
        giteaService: GiteaService,
        processor: XdGiteaChangesProcessor
) : AbstractPullRequestsConsumer<XdGiteaChangesProcessor, GiteaPullRequestPayload>(
        giteaService, processor, vcsPullRequestsService
) {
    /**
     * The target (base) branch is used, not the source branch.
     */
    override fun getBranch(payload: GiteaPullRequestPayload) =
            payload.pullRequest.base.ref.asGitBranch()

    override fun getRepositoryPath(payload: GiteaPullRequestPayload) =
            payload.repository.fullName

    override fun createDto(
            payload: GiteaPullRequestPayload,
            authorUserResolution: UserResolution,
            changedByUserResolution: UserResolution): CommonPullRequestDTO {
        // The state is resolved from the same payload before the DTO is built.
        return GiteaPullRequestDTO(authorUserResolution, changedByUserResolution, payload,
                processor, resolveState(payload))
    }

    override fun getTitle(payload: GiteaPullRequestPayload) =
            payload.pullRequest.title

    override fun authorMeta(payload: GiteaPullRequestPayload) =
            payload.pullRequest.user.metadata()

    /**
     * For a merged pull request the merger is credited; this fails if mergedBy is absent.
     * Otherwise the webhook sender is credited.
     */
    override fun changedByMeta(payload: GiteaPullRequestPayload) =
            if (payload.pullRequest.merged)
                payload.pullRequest.mergedBy!!.metadata()
            else
                payload.sender.metadata()

    /**
     * Lists email before login and drops whichever is null; a user without an email gives a list
     * holding just the login.
     */
    private fun GiteaUser.metadata() =
            UserResolutionMetadata(fullName, listOfNotNull(email, login))
}
