/*
 * Pull request webhook body, generic over repository, user and pull request types; lateinit fields
 * throw if read before Jackson fills them.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs

import com.fasterxml.jackson.annotation.JsonProperty

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsRepository
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsUser

open class BaseGGPullRequestPayload<R : GogsRepository, U : GogsUser, PR : BaseGGPullRequest<U>> {
    @field:JsonProperty("pull_request")
    lateinit var pullRequest: PR
    lateinit var repository: R
    lateinit var sender: U
}
