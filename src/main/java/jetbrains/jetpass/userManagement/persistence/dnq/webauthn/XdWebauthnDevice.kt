/*
 * Stores a user's WebAuthn authenticator as a DNQ entity held as a child of its user, with an
 * optional two-factor session as its own child. The companion's new creates devices already
 * enabled with a placeholder name, and startSession makes a session for the given user details and
 * ties it back to this device.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.webauthn

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthenticationSession
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChild0_1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdWebauthnDevice(entity: Entity) : XdEntity(entity) {
    var enabled: Boolean by xdBooleanProp()
    var name: String by xdRequiredStringProp()
    var vendor: String? by xdStringProp()

    var url: String? by xdStringProp()
    var iconUrl: String? by xdStringProp()

    /**
     * Required parent link, paired with XdUser.webauthnDevice on the user's side.
     */
    var user: XdUser by xdParent(XdUser::webauthnDevice)

    /**
     * Holds at most one session; startSession fills it from the session's side of the link.
     */
    var session: XdTwoFactorAuthenticationSession? by xdChild0_1(XdTwoFactorAuthenticationSession::webauthnDevice)

    fun startSession(userDetails: XdBaseUserDetails): XdTwoFactorAuthenticationSession {
        // The session is linked through its own webauthnDevice property, the other side of this
        // device's session link.
        return XdTwoFactorAuthenticationSession.new(userDetails).also { session ->
            session.webauthnDevice = this
        }
    }

    companion object : XdNaturalEntityType<XdWebauthnDevice>(storeContainer = SpringStoreContainer) {
        fun new(owner: XdUser): XdWebauthnDevice = XdWebauthnDevice.new {
            enabled = true
            // The name property is required, so this placeholder fills it until a real name is
            // set.
            name = "Unknown authentication device"
            user = owner
        }
    }
}
