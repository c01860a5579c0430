/*
 * Holds a session entity for one user's two-factor authentication, attached as a child to either a
 * two-factor authentication or a WebAuthn device. The companion creates it with a fresh UUID, and
 * finishSession deletes it and returns the user details.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.totp

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnDevice

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdMultiParent

/**
 * Describes two factor authentication session entity.
 * */
class XdTwoFactorAuthenticationSession(entity: Entity) : XdUUIDObject(entity) {

    var twoFactorAuthentication: XdTwoFactorAuthentication? by xdMultiParent(XdTwoFactorAuthentication::session)

    var webauthnDevice: XdWebauthnDevice? by xdMultiParent(XdWebauthnDevice::session)

    /**
     * This link is required, and deleting the linked user details also deletes this session.
     */
    var userDetails: XdBaseUserDetails by xdLink1(XdBaseUserDetails, onTargetDelete = OnDeletePolicy.CASCADE)

    fun finishSession(): XdBaseUserDetails {
        // The user details are read before delete() so they can still be returned once the session
        // entity is gone.
        val userDetails = this.userDetails
        delete()
        return userDetails
    }

    companion object : XdUUIDObjectNaturalEntityType<XdTwoFactorAuthenticationSession>() {

        fun new(userDetails: XdBaseUserDetails): XdTwoFactorAuthenticationSession {
            return new {
                // The UUID is set inside the init block, so the session has its identifier as soon
                // as it is created.
                initUUID()
                this.userDetails = userDetails
            }
        }
    }
}
