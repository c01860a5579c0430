/*
 * Stores one authentication attempt as a UUID-identified entity under an XdAuthResults parent,
 * linking the auth module used, optional stored user details and an optional similar user, plus
 * external details as JSON text.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.login

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.link.OnDeletePolicy.CASCADE
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp

class XdAuthAttempt(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdAuthAttempt>("JPAuthAttempt") {
        fun new(
            authModule: XdAuthModule,
            externalUserDetailsJson: String?,
            persistedUserDetails: XdBaseUserDetails?,
            similarUser: XdUser?
        ) = XdAuthAttempt.new {
            // Assigns the inherited UUID; null arguments below leave those optional fields unset.
            initUUID()
            this.persistedUserDetails = persistedUserDetails
            this.externalUserDetailsJson = externalUserDetailsJson
            this.authSettings = authModule
            this.similarUser = similarUser
        }
    }

    /**
     * new does not set this parent, so the attempt gets its XdAuthResults through allAttempts
     * elsewhere.
     */
    var result: XdAuthResults by xdParent(XdAuthResults::allAttempts)
    /**
     * CASCADE here and on the two links below deletes this attempt when the linked module, details
     * or user is deleted.
     */
    var authSettings by xdLink1(XdAuthModule, onTargetDelete = CASCADE)
    var persistedUserDetails by xdLink0_1(XdBaseUserDetails, onTargetDelete = CASCADE)
    var similarUser by xdLink0_1(XdUser, onTargetDelete = CASCADE)
    /**
     * Kept as raw text; nothing in this class parses it.
     */
    var externalUserDetailsJson by xdStringProp()

    // The persisted details' user wins; otherwise fall back to the similar user.
    val resolvedUser: XdUser?
        get() = persistedUserDetails?.user ?: similarUser
}
