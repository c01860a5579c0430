/*
 * Holds a change record for one Jenkins change-set item. It takes the item's timestamp as the
 * date, its commit id as the version, its affected-path count as the file count, and its comment.
 * It carries the build number as its id, and that id is written onto the change entity as a number
 * when the entity is created or appended to.
 */
package jetbrains.youtrack.integration.jenkins.impl

import com.offbytwo.jenkins.model.BuildChangeSetItem
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO

class JenkinsChangeDto : CommonChangeDTO {
    private val mapping: XdJenkinsChangeProcessor?

    constructor() : super() {
        this.mapping = null
    }

    constructor(userResolution: UserResolution, commit: BuildChangeSetItem, mapping: XdJenkinsChangeProcessor, id: String) : super(null, mapping, userResolution) {
        this.date = commit.timestamp.toLong()
        this.id = id
        // Any literal ${revision} placeholder in the comment is replaced by the commit id; a null
        // comment stays null.
        this.comment = commit.comment?.replace("\${revision}", commit.commitId)
        this.files = commit.affectedPaths.size
        this.mapping = mapping
        this.version = commit.commitId
    }

    override fun createNewEntity(applyCommand: Boolean): XdVcsChange {
        val change = super.createNewEntity(applyCommand)
        change.id = id!!.toLong()
        return change
    }

    override fun appendToExistingEntity(change: XdVcsChange) {
        if (id != null) {
            change.id = this.id!!.toLong()
        }
    }
}
