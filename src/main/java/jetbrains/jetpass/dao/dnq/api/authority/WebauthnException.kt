/*
 * Defines the error type for the WebAuthn hardware-token flows. It is a DataAccessException that
 * carries a string code, a message, and an optional cause and parameter map. The companion object
 * holds the code constants and factory methods that pair each code with its message text.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.dao.api.DataAccessException

open class WebauthnException(
        code :String,
        message :String,
        throwable :Throwable? = null,
        params :Map<String, String>? = null) :
        DataAccessException(code, message, throwable, params) {
    companion object {
        const val ANOTHER_USER_REGISTRATION_FORBIDDEN = "webauthn-another-user-setup-forbidden"
        const val ANOTHER_USER_VALIDATION_FORBIDDEN = "webauthn-another-user-validation-forbidden"
        const val NO_PENDING_REGISTRATION = "webauthn-no-pending-registration"
        const val REGISTRATION_FAILED = "webauthn-registration-failed"
        const val REGISTRATION_MISSING = "webauthn-registration-missing"
        const val LOGIN_FAILED = "webauthn-login-failed"
        const val INVALID_ORIGIN = "webauthn-invalid-origin"
        /**
         * These factories build exceptions without a cause or parameters, since both default to
         * null in the constructor.
         */
        fun anotherUserSetup() =
                WebauthnException(ANOTHER_USER_REGISTRATION_FORBIDDEN, "It is possible to register second authentication factor only for yourself")
        fun anotherUserValidation() =
                WebauthnException(ANOTHER_USER_VALIDATION_FORBIDDEN, "It is possible to register second authentication factor only for yourself")
        fun noPendingRegistration(login :String) =
                WebauthnException(
                        NO_PENDING_REGISTRATION,
                        "Registration of two-factor authentication for user \"$login\" hasn't been requested before the confirmation")
        /**
         * The message is nullable and goes straight into the template, so a null message yields
         * the text "Device registration failed: null".
         */
        fun registrationFailed(message :String?, throwable :Throwable? = null) =
                WebauthnException(REGISTRATION_FAILED, "Device registration failed: $message", throwable)
        fun registrationMissing(message :String?, throwable :Throwable? = null) =
                WebauthnException(REGISTRATION_MISSING, "Device is not registered: $message", throwable)
        /**
         * Unlike the registration factories, this one requires a non-null cause, and its message
         * text is fixed.
         */
        fun loginFailed(throwable :Throwable) =
                WebauthnException(LOGIN_FAILED, "Hardware token login failed", throwable)
        /**
         * The inferred return type is the subclass, so callers keep typed access to the rejected
         * origin.
         */
        fun invalidOrigin(origin :String, throwable :Throwable) =
                WebauthnOriginException(origin, throwable)
    }
}
