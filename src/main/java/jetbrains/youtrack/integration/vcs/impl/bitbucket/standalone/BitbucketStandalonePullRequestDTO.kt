/*
 * Builds a pull-request DTO from a Bitbucket server pull-request payload. State and both user
 * resolutions go to the common base, and the init block copies the remaining fields from the
 * payload and the separately passed description.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandalonePullRequestPayload

open class BitbucketStandalonePullRequestDTO(authorResolution: UserResolution, changedByUserResolution: UserResolution, payload: BitbucketStandalonePullRequestPayload, description: String?, processor: XdVcsChangeProcessor, state: XdPullRequestState)
    : CommonPullRequestDTO(processor, state, authorResolution, changedByUserResolution) {

    init {
        // The numeric id is stored as text, the same form the service compares against when it
        // looks up a stored pull request to delete.
        this.id = payload.pullRequest.id.toString()
        this.createdDate = payload.pullRequest.createdDate
        // The branch comes from the target ref's display id, not from the source ref.
        this.branch = payload.pullRequest.toRef.displayId
        this.title = payload.pullRequest.title
        this.description = description
    }
}
