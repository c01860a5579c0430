package jetbrains.jetpass.auth.module.core.dnq.ui

import jetbrains.jetpass.auth.module.core.dnq.details.JetPassEmailUserDetails
import jetbrains.jetpass.auth.module.core.dnq.details.JetPassLoginUserDetails
import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.BaseCoreUserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.core.throttling.RateLimiter
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.throttling.throttled
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdInternalSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.query

private val rateLimiter: RateLimiter<String> by SpringUtils.bean()

/**
 * Checks a login (or the email of email details: an invited user's, or one whose password was restored by their
 * profile email) and password against the details that the built-in module keeps itself; null when no such login
 * exists or the password does not match. Failed logins are counted by the login throttler: past its limit
 * a login is refused (the module's reCAPTCHA key is offered when enabled, a verified reCAPTCHA is not counted).
 */
class CorePasswordAuthenticationHandler(
        private val daoContainer: JetPassDAOContainer
) : PasswordAuthenticationHandler<BaseCoreUserDetails> {

    override fun authenticate(credentials: UsernamePasswordCredentials): BaseCoreUserDetails? = legacyTransactional {
        val captchaPublicKey = if (XdCoreAuthModule.instance.reCaptchaEnabled) XdInternalSettings.instance.captchaPublicKey else null
        rateLimiter.throttled(credentials.username, captchaPublicKey, credentials.isReCaptchaVerified) { session ->
            (XdLoginUserDetails.query(XdLoginUserDetails::login eq credentials.username)
                    .asSequence().firstOrNull { it.authSetting is XdCoreAuthModule && it.matches(credentials.password) }
                    ?.let { JetPassLoginUserDetails(it, daoContainer) }
                ?: XdEmailContact.query(XdEmailContact::email eq credentials.username).asSequence().mapNotNull { it.details as? XdEmailUserDetails }
                    .firstOrNull { it.authSetting is XdCoreAuthModule && it.matches(credentials.password) }
                    ?.let { JetPassEmailUserDetails(it, daoContainer) })
                    ?.also { session.dontLimit() }
        }
    }
}
