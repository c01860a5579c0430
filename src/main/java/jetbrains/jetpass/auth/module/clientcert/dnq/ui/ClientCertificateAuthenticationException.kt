/*
 * Builds the failures raised during client certificate login, each with a stable string code, a
 * readable message and optional parameters for that code. The constructor is private, so every
 * instance comes from a companion factory, and its code is either one of the constants below or
 * copied from a certificate validation failure.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.ui

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.core.security.cert.CertificateValidationException

/**
 * Passes every argument unchanged to AuthenticationException; cause and params stay null when a
 * factory omits them.
 */
class ClientCertificateAuthenticationException private constructor(code: String,
                                                                   message: String,
                                                                   cause: Exception? = null,
                                                                   params: Map<String, String>? = null) : AuthenticationException(code, message, cause, params) {

    companion object {
        const val EMAIL_MISSING_CODE = "hub-auth-cert-email-missing"
        fun emailMissing(): ClientCertificateAuthenticationException {
            return ClientCertificateAuthenticationException(
                    code = EMAIL_MISSING_CODE,
                    message = "The subject DN in the client certificate does not contain an email address")
        }

        const val DETAILS_DISABLED_CODE = "hub-auth-cert-details-disabled"
        /**
         * The login appears both in the message and under the "login" key in params.
         */
        fun detailsDisabled(login: String): ClientCertificateAuthenticationException {
            return ClientCertificateAuthenticationException(
                    code = DETAILS_DISABLED_CODE,
                    message = "Login with client certificate is disabled for $login",
                    params = mapOf("login" to login))
        }

        /**
         * Wraps a validation failure, keeping its code, its parameters and the original exception
         * as cause; a null message becomes "Certificate invalid".
         */
        fun certificateInvalid(ex: CertificateValidationException): ClientCertificateAuthenticationException {
            return ClientCertificateAuthenticationException(
                    code = ex.code,
                    message = ex.message ?: "Certificate invalid",
                    cause = ex,
                    params = ex.parameters)
        }

        const val CERTIFICATE_MISSING = "hub-auth-cert-missing"
        fun certificateMissing(): ClientCertificateAuthenticationException {
            return ClientCertificateAuthenticationException(
                    code = CERTIFICATE_MISSING,
                    message = "Login credentials do not contain certificate data")
        }
    }
}
