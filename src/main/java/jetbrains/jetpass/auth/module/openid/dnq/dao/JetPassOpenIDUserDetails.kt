/*
 * Presents a stored OpenID login, the entity xd, through the OpenIDUserDetails interface, giving
 * its identifier, full name and avatar URL.
 */
package jetbrains.jetpass.auth.module.openid.dnq.dao

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDUserDetails
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dnq.legacyTransactional

/**
 * Read-only OpenID view of stored user details; every property read runs in a separate legacy
 * transaction.
 */
class JetPassOpenIDUserDetails(xdDetails: XdOpenIDUserDetails,
                               daoContainer: JetPassDAOContainer) : JetPassBaseUserDetails<XdOpenIDUserDetails>(xdDetails, daoContainer), OpenIDUserDetails {

    /**
     * The identifier is the only value typed non-null here.
     */
    override fun getIdentifier(): String = legacyTransactional {
            xd.identifier
        }

    override fun getFullName(): String? = legacyTransactional {
            xd.fullName
        }

    override fun getAvatar(): String? = legacyTransactional {
            // A login with no URL avatar has no avatar URL. Otherwise getAvatarURL is asked with
            // both arguments null.
            xd.urlAvatar?.getAvatarURL(null, null)
        }
}
