/*
 * Turns a Jenkins build into the common build record. Every item of every change set becomes a
 * change DTO, and each item's author is resolved to a user. Id, number, start time, status and the
 * related issue ids are then filled in from the build details.
 */
package jetbrains.youtrack.integration.jenkins.impl

import com.offbytwo.jenkins.model.Build
import com.offbytwo.jenkins.model.BuildChangeSetItem
import com.offbytwo.jenkins.model.BuildResult
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.ci.BuildStatus
import jetbrains.youtrack.integration.service.ci.CommonBuildDTO
import jetbrains.youtrack.integration.service.vcsUserResolutionService

class JenkinsBuildDTO(private val processor: XdJenkinsChangeProcessor, build: Build) : CommonBuildDTO() {
    val changes: Iterable<JenkinsChangeDto>

    init {

        val changeSets = build.details().changeSets
        val remoteChanges = changeSets.flatMap { changeSet -> changeSet.items }

        this.changes = remoteChanges.map {
            val userResolution = resolveUser(it)
            // Every change of this build gets the same id: the build number as a string.
            JenkinsChangeDto(userResolution, it, processor, build.number.toString())
        }

        this.id = build.details().number.toLong()
        this.number = id.toString()
        this.start = build.details().timestamp
        // Any result other than SUCCESS maps to FAILED, and so does a null result.
        this.status = if (build.details().result == BuildResult.SUCCESS) BuildStatus.SUCCESSFUL else BuildStatus.FAILED
        // Issue ids from all change comments are merged, and the hash set drops duplicates.
        this.relatedIssues = changes.flatMap { it.comment.extractIssuesIds() }.toHashSet()
    }

    private fun resolveUser(item: BuildChangeSetItem): UserResolution {

        // The author's full name is passed for both name arguments, together with the three
        // reasons to record when the user cannot be resolved.
        val vcsName = item.author.fullName
        return vcsUserResolutionService.resolveUser(processor,
                vcsName, vcsName, XdNoUserReason.JENKINS_NO_USER,
                XdNoUserReason.JENKINS_USER_NOT_UNIQUE, XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP)
    }


}
