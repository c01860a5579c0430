/*
 * Turns a GitHub commit into a common change record. The SHA serves as both id and version. A
 * GitHubCommit takes its date from its raw timestamp string; any other commit uses the author date
 * or the current time. The message has its revision placeholder replaced by the SHA.
 */
package jetbrains.youtrack.integration.vcs.impl.github

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.toDatetime
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.github.api.GitHubCommit
import org.eclipse.egit.github.core.Commit

class GitHubChangeDTO : CommonChangeDTO {
    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"
    }

    constructor(issue: XdIssue?, userResolution: UserResolution, c: Commit, processor: XdVcsChangeProcessor) : super(
        issue, processor,
        userResolution
    ) {
        id = c.sha
        version = c.sha
        // For a GitHubCommit without a timestamp, the date stays null; the current-time fallback
        // applies only to other commits.
        date = if (c is GitHubCommit) {
            c.timestamp?.toDatetime(DATE_FORMAT)
        } else {
            c.author?.date?.time ?: System.currentTimeMillis()
        }
        files = -1
        // An empty message becomes null and then empty again through orEmpty, so comment is never
        // null. For example, "fix ${revision}" with SHA abc becomes "fix abc".
        comment = c.message.ifEmpty { null }.orEmpty().replace("\${revision}", c.sha)
    }

    constructor() : super()
}
