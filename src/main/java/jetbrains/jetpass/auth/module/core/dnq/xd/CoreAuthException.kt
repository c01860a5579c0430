/*
 * Builds the built-in module's reCAPTCHA setting errors as AuthenticationException values, each
 * with a fixed code and message.
 */
package jetbrains.jetpass.auth.module.core.dnq.xd

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

/**
 * The built-in module's setting failures: reCAPTCHA can't be turned on while a key is missing.
 */
class CoreAuthException(code: String, message: String) : AuthenticationException(code, message) {

    /**
     * The codes are public constants, so callers can tell a missing public key from a missing
     * secret without parsing the message.
     */
    companion object {
        const val RECAPTCHA_KEY_MISSING = "core-auth-recaptcha-key-missing"
        const val RECAPTCHA_SECRET_MISSING = "core-auth-recaptcha-secret-missing"

        fun recaptchaKeyIsMissing() = CoreAuthException(RECAPTCHA_KEY_MISSING,
                "reCAPTCHA can't be enabled: the reCAPTCHA public key is missing")

        fun recaptchaSecretIsMissing() = CoreAuthException(RECAPTCHA_SECRET_MISSING,
                "reCAPTCHA can't be enabled: the reCAPTCHA secret key is missing")
    }
}
