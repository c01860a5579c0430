/*
 * Turns a Gogs commit into a VCS change record for an issue.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.toDatetime
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsCommit

open class GogsChangeDTO : CommonChangeDTO {
    constructor() : super()

    constructor(
        issue: XdIssue?,
        userResolution: UserResolution,
        commit: GogsCommit,
        processor: XdVcsChangeProcessor
    ) : super(issue, processor, userResolution) {
        // The commit sha serves as both id and version.
        id = commit.sha
        version = commit.sha
        // In DATE_FORMAT, the X pattern reads a zone offset such as Z or +03.
        date = commit.timestamp.toDatetime(DATE_FORMAT)
        // A null list counts as 0; for example, 2 added and 1 modified give 3.
        files = (commit.added?.size ?: 0) + (commit.removed?.size ?: 0) + (commit.modified?.size ?: 0)
        // Each literal ${revision} in the message becomes the sha; an empty message stays empty.
        commit.message
            .let { if (it.isNotEmpty()) it else null }
            .let { it?.replace("\${revision}", commit.sha) ?: "" }
            .also { comment = it }
    }

    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"
    }
}
