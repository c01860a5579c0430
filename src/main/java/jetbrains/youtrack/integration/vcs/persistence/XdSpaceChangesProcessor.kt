/*
 * Stores a Space changes processor in the legacy store with its own token, and builds credentials
 * from its server's application id and secret when set, otherwise from the token; user-matching
 * failures map to Space-specific reasons.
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
open class XdSpaceChangesProcessor(entity: Entity) : XdVcsHostingChangesProcessor(entity) {

    companion object : XdVcsHostingChangesProcessorEntityType<XdSpaceChangesProcessor>("SpaceChangesProcessor", LegacyStoreContainer)

    var token by xdStringProp()

    override val credentials: CredentialsDTO get() {
        /**
         * The cast fails unless the processor's server is an XdSpaceServer.
         */
        val server = this.server as XdSpaceServer
        // Application credentials of the server take precedence over the token
        if (server.clientId != null) {
            return CredentialsDTO(server.clientId, server.clientSecret)
        }
        return CredentialsDTO(token)
    }

    override fun hasChangesInCredentials(): Boolean {
        // Only token edits count here; changes to the server's client id or secret are not
        // detected.
        return this.hasChanges(XdSpaceChangesProcessor::token)
    }

    override val NO_USER_REASON get() = XdNoUserReason.SPACE_NO_USER_FOUND_IN_YOUTRACK

    override val MULTI_USER_REASON get() = XdNoUserReason.SPACE_USER_NOT_UNIQUE

    override val NOT_COMMITER_USER_REASON get() = XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP

    override val NO_EMAIL_REASON get() = XdNoUserReason.SPACE_NO_EMAIL
}
