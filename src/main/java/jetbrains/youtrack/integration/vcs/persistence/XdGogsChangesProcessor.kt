/*
 * Persists a Gogs changes processor and is open so the Gitea processor can inherit it. A single
 * token property backs both the credentials passed to the base processor and the credentials
 * change check. The overrides map each user-matching failure to a Gogs reason, except the
 * committers-group case, which uses the shared VCS reason.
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
open class XdGogsChangesProcessor(entity: Entity) :
    XdVcsHostingChangesProcessor(entity) {
        companion object : XdVcsHostingChangesProcessorEntityType<XdGogsChangesProcessor>("GogsChangesProcessor", LegacyStoreContainer)

        override val credentials: CredentialsDTO
            get() = CredentialsDTO(token)

        /**
         * Only a token edit counts as a credentials change.
         */
        override fun hasChangesInCredentials() = hasChanges(XdGogsChangesProcessor::token)

        override val NO_USER_REASON: XdNoUserReason
            get() = XdNoUserReason.GOGS_NO_USER_FOUND_IN_YOUTRACK

        override val MULTI_USER_REASON: XdNoUserReason
            get() = XdNoUserReason.GOGS_USER_NOT_UNIQUE

        override val NOT_COMMITER_USER_REASON: XdNoUserReason
            get() = XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP

        override val NO_EMAIL_REASON: XdNoUserReason
            get() = XdNoUserReason.GOGS_NO_USER_FOUND_IN_YOUTRACK

        var token by xdStringProp()
}
