/*
 * Turns a Gitea commit into the change record for an issue, with the sha as both id and version.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.toDatetime
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaCommit

open class GiteaChangeDTO : CommonChangeDTO {
    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"
    }

    /**
     * Empty form, filled field by field by GiteaService.mapChange.
     */
    constructor()

    constructor(
        issue: XdIssue?,
        userResolution: UserResolution,
        commit: GiteaCommit,
        processor: XdVcsChangeProcessor
    ) : super(issue, processor, userResolution) {
        with(commit) {
            this@GiteaChangeDTO.id = sha
            this@GiteaChangeDTO.version = sha
            this@GiteaChangeDTO.date = timestamp.toDatetime(DATE_FORMAT)
            // Missing lists count as zero; for example, 2 added, 1 removed and no modified list
            // give 3 files.
            this@GiteaChangeDTO.files = (added?.size ?: 0) + (removed?.size ?: 0) + (modified?.size ?: 0)
            // An empty message stays empty; otherwise every literal "${revision}" is replaced by
            // the sha, so "see ${revision}" with sha abc becomes "see abc".
            this@GiteaChangeDTO.comment = (message.takeIf { it.isNotEmpty() }).orEmpty().replace("\${revision}", sha)
        }
    }
}
