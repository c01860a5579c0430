/*
 * Stores a Bitbucket Server change processor's settings: an access token that becomes its
 * credentials, and a flag that chooses between project and user repositories. The owner and slug
 * are parsed from the inherited path. The four reason properties map failures in matching commit
 * authors to users onto XdNoUserReason values.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.util.hasChanges

@ApiJsDocIgnore
class XdBitbucketStandaloneChangesProcessor(entity: Entity) : XdVcsHostingChangesProcessor(entity) {
    companion object : XdVcsHostingChangesProcessorEntityType<XdBitbucketStandaloneChangesProcessor>(
            "BitbucketStandaloneChangesProcessor",
            LegacyStoreContainer)

    var token by xdStringProp()
    var projectRepo by xdBooleanProp()

    override val credentials: CredentialsDTO get() = CredentialsDTO(token)

    /**
     * Returns true only when token has unsaved changes on this entity; an edit to projectRepo
     * alone returns false.
     */
    override fun hasChangesInCredentials(): Boolean {
        return hasChanges(XdBitbucketStandaloneChangesProcessor::token)
    }

    // path is expected in the form "owner/slug"
    val repoOwner: String
        get() = path?.split("/")?.let { if (it.size == 2) it[0] else null }
                ?: throw IllegalArgumentException("Failed to parse bitbucket url")

    /**
     * Returns "projects" when projectRepo is true, otherwise "users".
     */
    val repoType: String
        get() = if (projectRepo) "projects" else "users"

    /**
     * Takes the second segment of path split on "/", so "team/app" gives "app". A null path, "app"
     * or "a/b/c" throws IllegalArgumentException, the same as repoOwner.
     */
    val repoSlug: String
        get() = path?.split("/")?.let { if (it.size == 2) it[1] else null }
                ?: throw IllegalArgumentException("Failed to parse bitbucket url")

    override val NO_USER_REASON: XdNoUserReason get() = XdNoUserReason.BITBUCKET_SERVER_NO_USER_FOUND_IN_YOUTRACK

    override val MULTI_USER_REASON: XdNoUserReason get() = XdNoUserReason.BITBUCKET_SERVER_USER_NOT_UNIQUE

    override val NOT_COMMITER_USER_REASON: XdNoUserReason get() = XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP

    /**
     * Uses the same reason as NO_USER_REASON, so a missing email is reported like an unmatched
     * user.
     */
    override val NO_EMAIL_REASON: XdNoUserReason get() = XdNoUserReason.BITBUCKET_SERVER_NO_USER_FOUND_IN_YOUTRACK
}
