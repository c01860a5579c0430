/*
 * Builds a change DTO from a Bitbucket server commit, taking id, version, date and message from
 * the commit. The no-argument constructor leaves the fields for the caller to fill, as the
 * service's mapChange does.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandaloneCommit

open class BitbucketStandaloneChangeDTO : CommonChangeDTO {
    constructor(issue: XdIssue?, userResolution: UserResolution, bbCommit: BitbucketStandaloneCommit, processor: XdVcsChangeProcessor, branch: String?) : super(issue, processor, userResolution) {
        id = bbCommit.id
        this.branch = branch
        version = bbCommit.id
        date = bbCommit.authorTimestamp
        files = -1
        // The escaped dollar makes this a literal placeholder, so the message "fix ${revision}"
        // with commit id "a1b2" becomes "fix a1b2".
        comment = bbCommit.message.replace("\${revision}", bbCommit.id)
    }

    constructor() : super()
}
