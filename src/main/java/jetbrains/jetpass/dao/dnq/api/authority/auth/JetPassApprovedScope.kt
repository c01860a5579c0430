/*
 * Adapts a persisted XdApprovedScope record to the ApprovedScope API. Each property getter reads
 * the entity inside its own legacyTransactional block rather than caching values at construction.
 * The linked user and client are wrapped through the DAOs held by the container, and the approved
 * services are turned into a Sequence.
 */
package jetbrains.jetpass.dao.dnq.api.authority.auth

import java.util.Calendar

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.auth.ApprovedScope
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.persistentID
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdApprovedScope

class JetPassApprovedScope(val xdScope: XdApprovedScope,
                           val container: JetPassDAOContainer) : ApprovedScope {

    override val id: String
        get() = legacyTransactional { xdScope.persistentID }
    /**
     * Goes through wrapIfCanReadOrNull, so callers must handle a null user.
     */
    override val user: User?
        get() = legacyTransactional { xdScope.user.wrapIfCanReadOrNull(container.jetPassUserDAO) }
    override val scope: Sequence<Service>
        get() = legacyTransactional { xdScope.scope.toSequence(container.jetPassServiceDAO) }
    override val client: Service?
        get() = legacyTransactional { xdScope.client.wrapIfCanReadOrNull(container.jetPassServiceDAO) }
    /**
     * Unlike user and client, this getter converts the stored expiry directly and is declared
     * non-null.
     */
    override val expiresOn: Calendar
        get() = legacyTransactional { xdScope.expiresOn.toCalendar() }
}
