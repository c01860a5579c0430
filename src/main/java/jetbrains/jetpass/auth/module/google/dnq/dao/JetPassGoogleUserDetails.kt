/*
 * Exposes a stored Google user-details entity through the GoogleUserDetails interface, reading
 * each property from the wrapped xd entity inside a legacyTransactional block so every read runs
 * within a transaction.
 */
package jetbrains.jetpass.auth.module.google.dnq.dao

import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleUserDetails
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassGoogleUserDetails(
    xdDetails: XdGoogleUserDetails,
    daoContainer: JetPassDAOContainer
) : JetPassBaseUserDetails<XdGoogleUserDetails>(xdDetails, daoContainer), GoogleUserDetails {
    override fun getIdentifier(): String = legacyTransactional { xd.identifier }

    override fun getFullName(): String? = legacyTransactional { xd.fullName }

    /**
     * Returns null when no avatar is stored; otherwise the URL comes from getAvatarURL, called
     * with two null arguments.
     */
    override fun getAvatar(): String? = legacyTransactional { xd.urlAvatar?.getAvatarURL(null, null) }
}
