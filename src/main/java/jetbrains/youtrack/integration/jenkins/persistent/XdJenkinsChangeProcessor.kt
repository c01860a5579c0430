package jetbrains.youtrack.integration.jenkins.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * Takes the builds of one Jenkins job (in a view) and the commits that they built: the last
 * build taken, and what is done to the issues of the builds of the default branch and of the
 * feature branches.
 */
class XdJenkinsChangeProcessor(entity: Entity) : XdVcsChangeProcessor(entity) {
    companion object : XdNaturalEntityType<XdJenkinsChangeProcessor>("JenkinsChangesProcessor", LegacyStoreContainer)

    var job by xdRequiredStringProp()

    var view by xdStringProp()

    var jenkinsLastBuildId by xdIntProp()

    var jenkinsLastBuildDate by xdLongProp()

    var defaultBranchActions: XdJenkinsBranchAction by xdLink1(XdJenkinsBranchAction, onDelete = OnDeletePolicy.CASCADE)

    var featureBranchActions: XdJenkinsBranchAction? by xdLink0_1(XdJenkinsBranchAction, onDelete = OnDeletePolicy.CASCADE)

    var changesProcessingOption by xdLink1(XdJenkinsChangesProcessingOption)

    override val logPrefix: String
        get() = "Jenkins Integration [${project.shortName}<-$view/$job]: "

    override val NO_USER_REASON: XdNoUserReason
        get() = XdNoUserReason.JENKINS_NO_USER

    override val MULTI_USER_REASON: XdNoUserReason
        get() = XdNoUserReason.JENKINS_USER_NOT_UNIQUE

    override val NOT_COMMITER_USER_REASON: XdNoUserReason
        get() = XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP

    override val NO_EMAIL_REASON: XdNoUserReason
        get() = XdNoUserReason.JENKINS_NO_USER
}
