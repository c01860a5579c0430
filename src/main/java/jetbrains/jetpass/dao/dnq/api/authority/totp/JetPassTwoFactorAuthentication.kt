/*
 * Wraps a stored two-factor authentication record. It reuses the generic secret base class and
 * adds only the enabled flag, which is read in a legacy transaction.
 */
package jetbrains.jetpass.dao.dnq.api.authority.totp

import jetbrains.jetpass.api.authority.totp.TwoFactorAuthentication
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthentication

/**
 * The owner's login is read from the entity at construction and passed to the base.
 * isSecretExposed defaults to false.
 */
class JetPassTwoFactorAuthentication(
        xd: XdTwoFactorAuthentication,
        container: JetPassDAOContainer,
        isSecretExposed: Boolean = false) : JetPassTwoFactorAuthenticationSecret<XdTwoFactorAuthentication>(xd, container, xd.user.login, isSecretExposed), TwoFactorAuthentication {
    override val isEnabled: Boolean
        get() = legacyTransactional { xd.enabled }
}
