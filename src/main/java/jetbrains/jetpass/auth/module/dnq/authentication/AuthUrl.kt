/*
 * Describes the login-flow addresses a caller can ask for, with federated ones keyed by module id.
 * It also offers a way to get an AuthUrl with added parameters, and exposes the underlying JAX-RS
 * UriBuilder.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import javax.ws.rs.core.UriBuilder

interface AuthUrl {
    fun getFederatedStartURL(moduleId: String): String
    fun getFederatedReturnURL(moduleId: String): String
    fun getGuestLoginURL(): String
    fun getPasswordLoginURL(): String
    fun getTotpURL(): String
    fun getWebauthnURL(): String
    fun getRegisterURL(): String
    fun getEmailVerificationURL(): String
    fun getPasswordRestoreURL(): String
    fun getPasswordRestoreCodeURL(): String
    fun getInviteURL(): String
    fun getOAuth2AuthEndpoint(): String
    fun getApprovalURL(): String
    fun getCertificateLoginURL(): String
    fun getFrontEndLoginURL(): String

    fun withParameters(params: Map<String, String>): AuthUrl
    val builder: UriBuilder

    companion object {
        /**
         * Gives each thread its own slot for the AuthUrl in use on that thread.
         */
        val CURRENT_AUTH_URL = ThreadLocal<AuthUrl>()
    }
}
