package jetbrains.jetpass.userManagement.persistence

/**
 * A password restore request that cannot go on: no such email, a wrong, expired or foreign code, or
 * an unchanged password.
 */
class PasswordRestoreException private constructor(code: String, message: String, params: Map<String, String> = emptyMap()) :
    HubConstraintValidationException(code, message, params = params) {

    companion object {
        fun emailNotFound(email: String) =
            PasswordRestoreException("password-restore-email-not-found", "No user with email <$email> is found", mapOf("email" to email))

        fun invalidCode() = PasswordRestoreException("password-restore-invalid-code", "The password restore code is invalid")

        fun expired() = PasswordRestoreException("password-restore-expired", "The password restore code has expired")

        fun emailMismatch() = PasswordRestoreException("password-restore-email-mismatch", "The password restore code was sent to another email")

        fun passwordNotChanged() = PasswordRestoreException("password-restore-password-not-changed", "The new password must differ from the old one")
    }
}
