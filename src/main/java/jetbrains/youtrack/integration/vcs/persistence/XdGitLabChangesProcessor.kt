/*
 * Persists a GitLab changes processor: the base processor type gets its credentials and its
 * user-matching failure reasons from the overrides here. The single token property feeds both the
 * credentials getter and the change check, and build processors hang off this entity as children.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.util.hasChanges

@ApiJsDocIgnore
class XdGitLabChangesProcessor(entity: Entity) :
    XdVcsHostingChangesProcessor(entity) {
    companion object : XdVcsHostingChangesProcessorEntityType<XdGitLabChangesProcessor>("GitLabChangesProcessor", LegacyStoreContainer)

    override val credentials: CredentialsDTO
        get() = CredentialsDTO(token)

    /**
     * Only the token is checked, because it is the only value the credentials getter reads.
     */
    override fun hasChangesInCredentials() = hasChanges(XdGitLabChangesProcessor::token)

    override val NO_USER_REASON: XdNoUserReason
        get() = XdNoUserReason.GITLAB_NO_USER_FOUND_IN_YOUTRACK

    override val MULTI_USER_REASON: XdNoUserReason
        get() = XdNoUserReason.GITLAB_USER_NOT_UNIQUE

    override val NOT_COMMITER_USER_REASON: XdNoUserReason
        get() = XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP

    override val NO_EMAIL_REASON: XdNoUserReason
        get() = XdNoUserReason.GITLAB_NO_EMAIL

    var token by xdStringProp()

    /**
     * Zero or more child build processors, each linked back through its processor property.
     */
    val buildProcessors by xdChildren0_N(XdGitLabBuildProcessor::processor)
}
