/*
 * Builds a pull request DTO from a Bitbucket Cloud pull request payload. Processor, state and both
 * user resolutions go to CommonPullRequestDTO, and init fills in the remaining fields.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.Bitbucket20PullRequest
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.toBitbucketPullRequestDateTime

open class BitBucketPullRequestDTO(
    authorResolution: UserResolution,
    changedByUserResolution: UserResolution,
    payload: Bitbucket20PullRequest,
    processor: XdVcsChangeProcessor, state: XdPullRequestState, title: String?, description: String?) :
    CommonPullRequestDTO(processor, state, authorResolution, changedByUserResolution) {

    init {
        // The numeric id is stored as a string. The branch is the destination branch, and the
        // title and description come from the constructor arguments rather than from the payload.
        id = payload.id.toString()
        createdDate = payload.createdOn.toBitbucketPullRequestDateTime()
        branch = payload.destination.branch.name
        this.title = title
        this.description = description
    }

}
