/*
 * Turns an Upsource change into the common VCS change record by passing the issue, processor and
 * user resolution to the common constructor and filling in id, version, date and comment from the
 * change. The short id also replaces the revision placeholder in the comment text.
 */
package jetbrains.youtrack.integration.upsource.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.upsource.impl.api.UpsourceChange

class UpsourceChangeDTO : CommonChangeDTO {

  constructor() : super()

  constructor(issue: XdIssue?, userResolution: UserResolution, change: UpsourceChange, processor: XdUpsourceChangesProcessor) :
    super(issue, processor, userResolution) {
    // The short id drops the mount path, while version keeps the full id.
    val idWithoutRootPath: String = removeMountPath(change.id)
    this.id = idWithoutRootPath
    this.version = change.id // Change ID + root path
    this.date = change.date
    this.files = -1
    val rawComment = change.comment;
    // A null or blank comment becomes an empty string.
    this.comment = if (rawComment.isNullOrBlank()) "" else rawComment.replace("\${revision}", idWithoutRootPath)
  }

  companion object {
    private fun getTrimmedAuthorId(change: UpsourceChange) =
      if (change.authorId.isNullOrBlank()) "\$dummy irrelevant stuff\$" else change.authorId!!.removePrefix("~")

    /**
     * Keeps the text after the last dash, e.g. "root-abc1" gives "abc1"; without a dash the input
     * is returned unchanged.
     */
    fun removeMountPath(version: String): String {
      val dashIndex = version.lastIndexOf("-")
      return if (dashIndex >= 0) version.substring(dashIndex + 1, version.length) else version
    }
  }
}
