package jetbrains.jetpass.dao.dnq.api.authority.details

import java.util.Calendar

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassEmailContact
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails

/**
 * [UserDetails] implementation for [XdBaseUserDetails].
 *
 * @param xd underlying [XdBaseUserDetails]
 * @param container [JetPassDAOContainer]
 */
abstract class JetPassBaseUserDetails<out XD : XdBaseUserDetails>(xd: XD,
                                                                  container: JetPassDAOContainer) : JetPassUUIDItem<XD>(xd, container), UserDetails {

    /**
     * A [User] instance belonged to this [UserDetails].
     */
    override val user: User?
        get() = legacyTransactional {
            // Wrapping goes through the user DAO so read permission is checked for the current
            // user; without permission this yields null rather than failing.
            xd.user.wrapIfCanReadOrNull(container.jetPassUserDAO)
        }

    /**
     * Auth module which is associated with this [UserDetails].
     */
    override val authModule: AuthModule?
        get() = legacyTransactional {
            // The module is looked up by the auth setting's UUID through the DAO, so the result
            // can be null if the DAO returns nothing for it, while authModuleName below still
            // reads the name straight from the same setting.
            container.jetPassAuthModuleDAO.get(xd.authSetting.uuid)
        }

    /**
     * Auth module name which is associated with this [UserDetails].
     */
    override val authModuleName: String
        get() = legacyTransactional {
            // Reads the name directly from the auth setting, with no permission check and no DAO
            // lookup, so it stays non-null.
            xd.authSetting.name
        }

    /**
     * User email.
     */
    override val email: JetPassEmailContact?
        get() = legacyTransactional {
            // A missing email gives null; otherwise a new wrapper is built on every read.
            xd.email?.let { JetPassEmailContact(it) }
        }

    /**
     * Last time the user accessed the service.
     */
    override val lastAccessTime: Calendar? get() = legacyTransactional { xd.lastAccessTime?.toCalendar() }

    /**
     * Last user authorization address.
     */
    override val lastAccessAddress: String? get() = legacyTransactional { xd.lastAccessAddress }

    /**
     * Last user authorization browser useragent.
     */
    override val lastAccessUserAgent: String? get() = legacyTransactional { xd.lastAccessUserAgent }
}
