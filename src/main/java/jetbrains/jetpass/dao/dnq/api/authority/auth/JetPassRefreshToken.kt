package jetbrains.jetpass.dao.dnq.api.authority.auth

import java.util.Calendar

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.auth.RefreshToken
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.getPersistentID
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken

/**
 * [RefreshToken] implementation for [XdRefreshToken].
 *
 * @param xdToken underlying [XdRefreshToken]
 * @param container [JetPassDAOContainer]
 */
class JetPassRefreshToken(val xdToken: XdRefreshToken,
                          val container: JetPassDAOContainer) : RefreshToken {

    /**
     * The persistent ID is read inside a transaction because the token entity can only be accessed
     * within one; each call opens its own transaction, so repeated calls may cost a round trip
     * each time.
     */
    override fun getId(): String = legacyTransactional { xdToken.getPersistentID() }

    /**
     * A user to whom the [RefreshToken] was granted. Returns `null` if the current
     * user doesn't have permission to read this user details.
     */
    override val user: User? get() = legacyTransactional { xdToken.user.wrapIfCanReadOrNull(container.jetPassUserDAO) }

    /**
     * Services allowed by current [RefreshToken].
     */
    override val scope: Sequence<Service> get() = legacyTransactional { xdToken.scope.toSequence(container.jetPassServiceDAO) }

    /**
     * A client service to whom the [RefreshToken] was granted. Returns `null` if the current
     * user doesn't have permission to read this service details.
     */
    override val client: Service? get() = legacyTransactional { xdToken.client.wrapIfCanReadOrNull(container.jetPassServiceDAO) }

    /**
     * Token creation time.
     */
    override val creationTime: Calendar get() = legacyTransactional { xdToken.creationTime.toCalendar() }

    /**
     * Last time the refresh token was used.
     */
    override val lastAccessTime: Calendar? get() = legacyTransactional { xdToken.lastAccessTime?.toCalendar() }
}
