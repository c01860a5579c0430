/*
 * Builds a common change record from a Bitbucket 2.0 commit and has a no-argument constructor for
 * creating one without a commit.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucket20Commit
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.toBitbucketDateTime

class BitBucketChangeDTO : CommonChangeDTO {

    constructor(issue: XdIssue?,
                userResolution: UserResolution,
                bbCommit: BitBucket20Commit,
                processor: XdVcsChangeProcessor) : super(issue, processor, userResolution) {
        // The commit hash is used both as the change id and as its version.
        this.id = bbCommit.hash
        this.branch = bbCommit.branch
        this.version = bbCommit.hash
        this.date = bbCommit.date.toBitbucketDateTime()
        this.files = -1
        // Literal ${revision} text in the commit message becomes the hash; the backslash stops
        // Kotlin from reading it as a template.
        this.comment = bbCommit.message.replace("\${revision}", bbCommit.hash)
    }

    constructor()
}
