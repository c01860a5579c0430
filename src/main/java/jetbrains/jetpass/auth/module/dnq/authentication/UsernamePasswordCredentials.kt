/*
 * Bundles username, password, login context and a captcha-verified flag as credentials.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.api.authority.module.LoginContext

class UsernamePasswordCredentials(val username: String, val password: String, override val context: LoginContext, val isReCaptchaVerified: Boolean = false) :
    Credentials {
    val serviceId: String? get() = context.clientServiceId
    /**
     * Shows the service id only when the context has one, and never includes the password.
     */
    override fun toString(): String = if (serviceId != null) "[username: $username, serviceId: $serviceId]" else "[username: $username]"
}
