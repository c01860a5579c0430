/*
 * Adapts a persisted XdPermanentToken to the PermanentToken API. Properties are read on each
 * access inside legacyTransactional, and linked users and services are wrapped through the
 * container's DAOs. The token value itself is never read from the entity: it is only what the
 * constructor received.
 */
package jetbrains.jetpass.dao.dnq.api.authority.auth

import java.util.Calendar

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.auth.PermanentToken
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.persistentID
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken

class JetPassPermanentToken(val xdToken: XdPermanentToken,
                            val container: JetPassDAOContainer,
                            override val token: String? = null) : PermanentToken {

    override val id: String
        get() = legacyTransactional { xdToken.persistentID }
    override val name: String
        get() = legacyTransactional { xdToken.name }
    override val user: User?
        get() = legacyTransactional { xdToken.user.wrapIfCanReadOrNull(container.jetPassUserDAO) }
    override val author: AuthorityHolder?
        get() = legacyTransactional {
            // The author is either a user or a service. Any author that is not an XdUser is cast
            // to XdService, so another holder type would throw a ClassCastException.
            if (xdToken.author is XdUser) {
                (xdToken.author as XdUser).wrapIfCanReadOrNull(container.jetPassUserDAO)
            } else {
                (xdToken.author as XdService).wrapIfCanReadOrNull(container.jetPassServiceDAO)
            }
        }
    override val scope: Sequence<Service>
        get() = legacyTransactional { xdToken.scope.toSequence(container.jetPassServiceDAO) }
    override val creationTime: Calendar
        get() = legacyTransactional { xdToken.creationTime.toCalendar() }
    /**
     * The safe call keeps a missing stored access time as null instead of converting it, whereas
     * creationTime is always converted.
     */
    override val lastAccessTime: Calendar?
        get() = legacyTransactional { xdToken.lastAccessTime?.toCalendar() }
}
