/*
 * Wraps a stored two-factor secret so that secretKey, qrCodeUri and scratchCodes return values
 * only when the wrapper was built with isSecretExposed set, and null otherwise. Each getter reads
 * the entity inside legacyTransactional.
 */
package jetbrains.jetpass.dao.dnq.api.authority.totp

import jetbrains.jetpass.api.authority.totp.TwoFactorAuthenticationSecret
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthenticationSecret

/**
 * Default JetPass implementation of TwoFactorAuthenticationSecret represents
 * a "secret" part bound to User record in the persistence storage.
 */
open class JetPassTwoFactorAuthenticationSecret<XD : XdTwoFactorAuthenticationSecret>
/**
 * The constructor is internal, so instances are created only within this module. isSecretExposed
 * defaults to false, so the secret fields stay hidden unless a caller opts in.
 */
internal constructor(
    val xd: XD,
    val container: JetPassDAOContainer,
    private val userLogin: String,
    private val isSecretExposed: Boolean = false
) : TwoFactorAuthenticationSecret {

    override val secretKey: String?
        get() = legacyTransactional {
            if (isSecretExposed) {
                xd.secretKey
            } else {
                null
            }
        }

    override val qrCodeUri: String?
        get() = legacyTransactional {
            if (isSecretExposed) {
                xd.getQRCodeUri(userLogin)
            } else {
                null
            }
        }

    override val scratchCodes: List<Int>?
        get() = legacyTransactional {
            if (isSecretExposed) {
                // toList builds a new list, so callers get a snapshot rather than the entity's
                // collection.
                xd.scratchCodes.toList()
            } else {
                null
            }
        }

    /**
     * Readable whatever the value of isSecretExposed.
     */
    override val failedAttemptsCounter: Int
        get() = legacyTransactional { xd.failedAttemptsCounter }
}
