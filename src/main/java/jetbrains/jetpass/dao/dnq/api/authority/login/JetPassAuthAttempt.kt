/*
 * Exposes a stored XdAuthAttempt through the AuthAttempt interface. Each property getter opens its
 * own legacyTransactional block and wraps the referenced entity with the matching DAO from the
 * container, so every read goes to the current entity state rather than a cached copy.
 */
package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.login.AuthAttempt
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.login.XdAuthAttempt

/**
 * @see XdAuthAttempt
 */
class JetPassAuthAttempt(
    xd: XdAuthAttempt,
    container: JetPassDAOContainer,
) : JetPassUUIDItem<XdAuthAttempt>(xd, container), AuthAttempt {
    override val authModule: AuthModule
        get() = legacyTransactional { container.jetPassAuthModuleDAO.wrapEntity(xd.authSettings) }

    override val externalUserDetails: UserDetails
        get() = legacyTransactional {
            val externalUserDetailsJson = xd.externalUserDetailsJson
            val persistedUserDetails = xd.persistedUserDetails
            // Stored JSON takes precedence: the persisted details stand in for the external ones
            // only when no JSON was saved and a persisted record exists.
            if (externalUserDetailsJson == null && persistedUserDetails != null) {
                container.jetPassUserDetailsDAO.wrapEntity(persistedUserDetails)
            } else {
                // When deserialize yields null, the missing external details are reported as
                // EmptyFieldException naming XdAuthAttempt and its externalUserDetailsJson field.
                xd.authSettings.deserialize(externalUserDetailsJson) ?: throw EmptyFieldException(
                    XdAuthAttempt::class.java.simpleName, XdAuthAttempt::externalUserDetailsJson.name
                )
            }
        }

    /**
     * An absent persisted record or similar user yields null instead of an error.
     */
    override val persistedUserDetails: UserDetails?
        get() = legacyTransactional {
            xd.persistedUserDetails?.let { container.jetPassUserDetailsDAO.wrapEntity(it) }
        }

    override val similarUser: User?
        get() = legacyTransactional {
            xd.similarUser?.let { container.jetPassUserDAO.wrapEntity(it) }
        }
}
