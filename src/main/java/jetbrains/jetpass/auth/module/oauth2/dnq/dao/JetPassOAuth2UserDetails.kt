/*
 * Presents a stored OAuth 2.0 login, the entity xd, through the OAuth2UserDetails interface,
 * giving its identifier, full name and avatar URL.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.dao

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2UserDetails
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dnq.legacyTransactional

/**
 * Read-only OAuth 2.0 view of stored user details; every property read runs in a separate legacy
 * transaction.
 */
class JetPassOAuth2UserDetails(xdDetails: XdOAuth2UserDetails,
                               daoContainer: JetPassDAOContainer) : JetPassBaseUserDetails<XdOAuth2UserDetails>(xdDetails, daoContainer), OAuth2UserDetails {

    /**
     * The identifier is typed non-null, unlike the name and the avatar.
     */
    override fun getIdentifier(): String = legacyTransactional {
            xd.identifier
        }

    override fun getFullName(): String? = legacyTransactional {
            xd.fullName
        }

    override fun getAvatar(): String? = legacyTransactional {
            // Details without a URL avatar give null. getAvatarURL is called with both arguments
            // null.
            xd.urlAvatar?.getAvatarURL(null, null)
        }
}
