/*
 * Adapts a persisted application password to the ApplicationPassword API. Each entity-backed
 * property is read inside its own legacy transaction. The plain-text password is the only value
 * held in memory, and the caller supplies it at construction.
 */
package jetbrains.jetpass.dao.dnq.api.authority.totp

import java.util.Calendar

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.totp.ApplicationPassword
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.persistentID
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdApplicationPassword

class JetPassApplicationPassword(
        val xd: XdApplicationPassword,
        val container: JetPassDAOContainer,
        val plainPassword: String?) : ApplicationPassword {

    override val id: String
        get() = legacyTransactional { xd.persistentID }

    override val name: String
        get() = legacyTransactional { xd.name }

    /**
     * Returns the plain text passed to the constructor, not a value from the entity, so it is null
     * unless the creator supplied it.
     */
    override val password: String?
        get() = legacyTransactional { plainPassword }

    /**
     * Null when the owning user cannot be wrapped for reading through the container's user DAO.
     */
    override val user: User?
        get() = legacyTransactional { xd.user.wrapIfCanReadOrNull(container.jetPassUserDAO) }

    override val creationTime: Calendar
        get() = legacyTransactional { xd.creationTime.toCalendar() }

    /**
     * Null when the entity holds no last access time; otherwise the stored value is converted to a
     * Calendar.
     */
    override val lastAccessTime: Calendar?
        get() = legacyTransactional { xd.lastAccessTime?.toCalendar() }

    override val lastAccessAddress: String?
        get() = legacyTransactional { xd.lastAccessAddress }

    override val lastAccessUserAgent: String?
        get() = legacyTransactional { xd.lastAccessUserAgent }
}
