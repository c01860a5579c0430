/*
 * Stores a user's two-factor authentication state as a child of the user. It extends the stored
 * secret with an enabled flag and an optional pending session. When a flush sees the flag switched
 * off, the flush hook deletes the session and resets the failure counter. startSession creates a
 * session that is linked back to this record.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.totp

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChild0_1
import kotlinx.dnq.xdParent

class XdTwoFactorAuthentication(entity: Entity) : XdTwoFactorAuthenticationSecret(entity) {
    var user: XdUser by xdParent(XdUser::twoFactorAuthentication)

    var enabled by xdBooleanProp()

    /**
     * Holds zero or one pending session owned by this record; beforeFlush deletes it whenever the
     * enabled flag changes to false.
     */
    var session by xdChild0_1(XdTwoFactorAuthenticationSession::twoFactorAuthentication)

    override fun beforeFlush() {
        super.beforeFlush()
        // Turning two-factor authentication off drops the pending session and resets the failure counter
        if (hasChanges(XdTwoFactorAuthentication::enabled) && !enabled) {
            session?.delete()
            failedAttemptsCounter = 0
        }
    }

    /**
     * Builds the session from the user details, then sets its back-reference to this record inside
     * apply.
     */
    fun startSession(userDetails: XdBaseUserDetails) = XdTwoFactorAuthenticationSession.new(userDetails).apply {
        twoFactorAuthentication = this@XdTwoFactorAuthentication
    }

    companion object: XdNaturalEntityType<XdTwoFactorAuthentication>(storeContainer = SpringStoreContainer) {
        const val MAX_FAILURE_COUNT = 10
    }
}
