/*
 * Stores a GitHub change processor under the entity type name "GithubRepo", using its OAuth token
 * as credentials and mapping user-matching failures onto XdNoUserReason values.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.util.hasChanges

@ApiJsDocIgnore
class XdGitHubChangesProcessor(entity: Entity) : XdVcsHostingChangesProcessor(entity) {
    companion object : XdVcsHostingChangesProcessorEntityType<XdGitHubChangesProcessor>(
            "GithubRepo",
            LegacyStoreContainer)

    var oauthToken by xdStringProp()

    override val credentials: CredentialsDTO get() = CredentialsDTO(oauthToken)

    /**
     * Returns true only when oauthToken has unsaved changes on this entity; edits to other
     * properties don't count.
     */
    override fun hasChangesInCredentials(): Boolean {
        return hasChanges(XdGitHubChangesProcessor::oauthToken)
    }

    override val NO_USER_REASON: XdNoUserReason get() = XdNoUserReason.GITHUB_NO_USER_FOUND_IN_YOUTRACK

    override val MULTI_USER_REASON: XdNoUserReason get() = XdNoUserReason.GITHUB_USER_NOT_UNIQUE

    /**
     * Uses the shared VCS reason here, not a GitHub-specific one.
     */
    override val NOT_COMMITER_USER_REASON: XdNoUserReason get() = XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP

    override val NO_EMAIL_REASON: XdNoUserReason get() = XdNoUserReason.GITHUB_NO_EMAIL
}
