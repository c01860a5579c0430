/*
 * Returns the users who have at least one enabled TOTP record or at least one enabled WebAuthn
 * device. Each source is mapped to distinct users before the two are joined.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthentication
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnDevice
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

object UserFieldExecutorBundleClosure27 : () -> XdQuery<XdBaseUser> {
    override fun invoke(): XdQuery<XdBaseUser> {
        val twoFactorExecutors: XdQuery<XdBaseUser> = XdTwoFactorAuthentication.query(
            XdTwoFactorAuthentication::enabled eq true
        ).mapDistinct(XdTwoFactorAuthentication::user)
        val webauthnExecutors: XdQuery<XdBaseUser> = XdWebauthnDevice.query(
            XdWebauthnDevice::enabled eq true
        ).mapDistinct(XdWebauthnDevice::user)

        // The union joins both user sets into one query, so a user who has both kinds of factor is
        // covered once.
        return twoFactorExecutors union webauthnExecutors
    }
}
