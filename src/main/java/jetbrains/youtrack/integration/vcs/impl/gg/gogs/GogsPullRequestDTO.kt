/*
 * Builds the common pull request DTO from a Gogs payload, copying number, base branch, title and
 * body into the inherited fields at construction.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsPullRequestPayload

open class GogsPullRequestDTO(
  authorResolution: UserResolution, changedByUserResolution: UserResolution,
  payload: GogsPullRequestPayload, processor: XdVcsChangeProcessor, state: XdPullRequestState
) :
  CommonPullRequestDTO(processor, state, authorResolution, changedByUserResolution) {
  init {
    // The pull request number as a decimal string, so number 42 becomes id "42".
    id = payload.pullRequest.number.toString()
    // Stamped with the local time at construction, not with a date from the payload.
    createdDate = System.currentTimeMillis()
    branch = payload.pullRequest.baseBranch
    title = payload.pullRequest.title
    description = payload.pullRequest.body
  }
}
