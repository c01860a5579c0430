/*
 * Fills the common pull-request fields from a GitLab merge request inside the initializer. It also
 * parses the creation timestamp, trying more than one date pattern.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import java.text.SimpleDateFormat
import java.util.Locale

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.toDatetime
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabMergeRequest

import org.joda.time.DateTimeZone

class GitLabMergeRequestDTO(
  authorUserResolution: UserResolution,
  changedByUserResolution: UserResolution,
  mergeRequest: GitLabMergeRequest,
  processor: XdVcsChangeProcessor,
  state: XdPullRequestState
) : CommonPullRequestDTO(processor, state, authorUserResolution, changedByUserResolution) {
  companion object {
    private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss z"
    private const val DATE_FORMAT_UTC_GLOBAL = "yyyy-MM-dd'T'HH:mm:ss.SSS"
    private const val DATE_FORMAT_UTC = "yyyy-MM-dd HH:mm:ss zzz"
  }

  init {
    // The id is taken from iid, not from the merge request's id field.
    id = mergeRequest.iid
    // toDatetime receives three formatters. A missing createdAt leaves createdDate null.
    createdDate = mergeRequest.createdAt?.let {
      it.toDatetime(
        SimpleDateFormat(DATE_FORMAT, Locale.US),
        SimpleDateFormat(DATE_FORMAT_UTC, Locale.US),
        SimpleDateFormat(DATE_FORMAT_UTC_GLOBAL, Locale.US).apply {
          // The pattern for this formatter has no zone field, so UTC is set explicitly.
          timeZone = DateTimeZone.UTC.toTimeZone()
        }
      )
    }
    branch = mergeRequest.targetBranch
    // The file count is fixed at zero rather than read from the merge request.
    files = 0
    title = mergeRequest.title
    description = mergeRequest.description
  }
}
