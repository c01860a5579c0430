/*
 * Adapts Bitbucket Cloud 2.0 pull request payloads to the shared pull-request consumer. It
 * supplies the target branch, repository path, title and the author and actor metadata, and it
 * builds a BitBucketPullRequestDTO from a payload. Branch matching is tried with the name as given
 * first, then retried in the form asGitBranch returns.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud

import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.service.vcs.vcsPullRequestsService
import jetbrains.youtrack.integration.vcs.impl.AbstractPullRequestsConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucket20User
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.Bitbucket20PullRequest
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor

class BitBucket20PullRequestConsumer(
        override val vcsService: BitBucketService,
        processor: XdBitBucketChangesProcessor) :
        AbstractPullRequestsConsumer<XdBitBucketChangesProcessor, Bitbucket20PullRequest>(vcsService,
                processor, vcsPullRequestsService) {
    /**
     * The destination branch is used, not the source, so branch specs are matched against the
     * branch being merged into.
     */
    override fun getBranch(payload: Bitbucket20PullRequest): String {
        return payload.destination.branch.name
    }

    /**
     * The repository path also comes from the destination side, as the full name reported by
     * Bitbucket.
     */
    override fun getRepositoryPath(payload: Bitbucket20PullRequest): String? {
        return payload.destination.repository.fullName
    }

    override fun createDto(payload: Bitbucket20PullRequest,
                           authorUserResolution: UserResolution,
                           changedByUserResolution: UserResolution): CommonPullRequestDTO {
        // State strings are compared case-sensitively; any other value, such as "open" in
        // lowercase, is logged on the processor and treated as OPEN instead of failing.
        val state: XdPullRequestState = when (payload.state) {
            "OPEN" -> {
                XdPullRequestState.OPEN
            }
            "MERGED" -> {
                XdPullRequestState.MERGED
            }
            "DECLINED" -> {
                XdPullRequestState.DECLINED
            }
            else -> {
                processor.logInfo("Unknown state of pullRequest: " + payload.state)
                XdPullRequestState.OPEN
            }
        }
        // The title is passed unchanged, while user mentions in the description are rewritten by
        // the service for this processor.
        return BitBucketPullRequestDTO(authorUserResolution,
                changedByUserResolution,
                payload,
                processor,
                state,
                payload.title,
                vcsService.replaceUserMention(payload.description, processor))
    }

    override fun getTitle(payload: Bitbucket20PullRequest): String {
        return payload.title
    }

    override fun authorMeta(payload: Bitbucket20PullRequest): UserResolutionMetadata = payload.author.metadata()

    override fun changedByMeta(payload: Bitbucket20PullRequest): UserResolutionMetadata = payload.actor.metadata()

    // Falls back to matching the branch in its Git form
    override fun matchesBranchSpec(branchName: String): String? =
            super.matchesBranchSpec(branchName) ?: super.matchesBranchSpec(branchName.asGitBranch())

    /**
     * The nickname serves both as the display name and as the only candidate login; a null
     * nickname gives "Unknown user" with an empty candidate list.
     */
    private fun BitBucket20User.metadata(): UserResolutionMetadata =
            this.nickname?.let { UserResolutionMetadata(it, listOf(it)) } ?: UserResolutionMetadata("Unknown user", emptyList())
}
