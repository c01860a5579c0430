/*
 * Copies a Gitea pull request's number, base branch, title and body into the common pull request
 * record.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaPullRequestPayload

open class GiteaPullRequestDTO(
        authorResolution: UserResolution,
        changedByUserResolution: UserResolution,
        payload: GiteaPullRequestPayload,
        processor: XdVcsChangeProcessor,
        state: XdPullRequestState
) : CommonPullRequestDTO(processor, state, authorResolution, changedByUserResolution) {
    init {
        // The pull request number, not a global id, identifies the record.
        id = payload.pullRequest.number.toString()
        // The time this object is built, not a time taken from the payload.
        createdDate = System.currentTimeMillis()
        // Kept as the raw ref, without the asGitBranch conversion that the consumer's getBranch
        // applies.
        branch = payload.pullRequest.base.ref
        title = payload.pullRequest.title
        description = payload.pullRequest.body
    }
}
