/*
 * Adapts the built-in module's stored settings to the CoreAuthModule API, adding registration,
 * password restore, reCAPTCHA and password strength to the base fields from JetPassBaseAuthModule.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.CoreAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassBaseAuthModule
import jetbrains.jetpass.dnq.legacyTransactional

/**
 * Read-only view of the built-in module, XdCoreAuthModule; each getter reads in its own transaction.
 */
class JetPassCoreAuthModule(xd: XdCoreAuthModule, container: JetPassDAOContainer) :
    JetPassBaseAuthModule<XdCoreAuthModule>(xd, container), CoreAuthModule {

    override fun isRegistrationEnabled(): Boolean = legacyTransactional { xd.registrationEnabled }

    override fun isPasswordRestoreEnabled(): Boolean = legacyTransactional { xd.passwordRestoreEnabled }

    /**
     * The API name differs from the stored field: isCaptchaEnabled reads reCaptchaEnabled, and
     * CoreAuthModuleProvider writes the same pair back.
     */
    override fun isCaptchaEnabled(): Boolean = legacyTransactional { xd.reCaptchaEnabled }

    override fun getPasswordStrengthPolicy(): Int = legacyTransactional { xd.passwordStrengthPolicy }
}
