/*
 * Converts a GitLab commit into the common change DTO used for VCS change processing. It copies
 * the commit id as both id and version, parses the commit date and prepares the comment text.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import java.text.SimpleDateFormat
import java.util.Locale
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.toDatetime
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabCommit

class GitLabChangeDTO : CommonChangeDTO {

    constructor()

    constructor(issue: XdIssue? = null, author: UserResolution, commit: GitLabCommit, processor: XdVcsChangeProcessor) : super(issue, processor, author) {
        val glCommit = commit
        id = glCommit.id
        version = glCommit.id
        // Two patterns are offered, one with milliseconds (.SSS) and one without. In both, X
        // accepts an ISO zone such as Z or +01.
        date = glCommit.date?.toDatetime(formats = *arrayOf(
            SimpleDateFormat(DATE_FORMAT, Locale.US),
            SimpleDateFormat(DATE_FROM_HOOK_FORMAT, Locale.US)
        ))
        files = -1
        // A null message becomes empty, and each literal ${revision} placeholder is replaced with
        // the commit id, matched case-sensitively.
        comment = glCommit.message.orEmpty().replace("${'$'}{revision}", glCommit.id, false)
    }

    companion object {

        private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSX"
        private const val DATE_FROM_HOOK_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"

    }
}
