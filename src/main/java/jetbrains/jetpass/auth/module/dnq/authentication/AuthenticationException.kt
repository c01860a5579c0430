/*
 * Represents authentication failures as data-access exceptions tagged with a string code, optional
 * string parameters and DEBUG severity. The primary constructor stores these through the
 * superclass setters, and the secondary constructor is the same without a cause. Companion factory
 * methods build each known failure with its fixed code and a readable message. Where useful, they
 * also add parameters such as the login or module name.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import jetbrains.jetpass.dao.api.DataAccessException

open class AuthenticationException(
    code: String?,
    message: String?,
    cause: Throwable?,
    params: Map<String, String>? = null
) : DataAccessException(message, cause) {
    /**
     * Runs for every instance, including subclasses such as SecondFactorRequiredException, so each
     * one ends up at DEBUG severity whichever factory or constructor built it.
     */
    init {
        super.setCode(code)
        super.setParameters(params)
        super.setSeverity(DataAccessException.Severity.DEBUG)
    }

    constructor(code: String, message: String?, params: Map<String, String>? = null) : this(code, message, null, params)

    companion object {
        // These are public so callers can compare against them, unlike TOO_MANY_REQUESTS. The same
        // strings also appear as literals in registrationDisabled and noAuthModules, so changing
        // one means changing both.
        const val REGISTRATION_DISABLED_CODE = "hub-auth-create-new-user-disabled"
        const val NO_AUTH_MODULES = "hub-auth-no-auth-modules"
        private const val TOO_MANY_REQUESTS = "hub-auth-too-many-requests"

        @JvmStatic
        fun cantCreateUserDisabled(): AuthenticationException {
            return AuthenticationException(
                "hub-auth-cant-create-user-disabled",
                "External authentication was successful but auto user creation is disabled. Can't create new Hub user."
            )
        }

        @JvmStatic
        fun userBanned(login: String, banBadge: String?): AuthenticationException {
            // banBadge is added only when it is non-null, and the message then falls back to
            // "banned". For example, login "ann" with a null badge gives "User ann is banned" and
            // parameters holding only login.
            val params = hashMapOf("login" to login)
            if (banBadge != null) params["banBadge"] = banBadge
            return AuthenticationException(
                "hub-auth-user-disabled",
                "User $login is ${banBadge ?: "banned"}",
                params
            )

        }

        @JvmStatic
        fun noLicense(message: String) = AuthenticationException("hub-auth-no-license", message)

        @JvmStatic
        fun cantCreateUserReadonly(login: String, e: Exception) = AuthenticationException(
            "hub-auth-ro-cant-create-user",
            "Cannot create account for user $login because database is in read-only mode",
            e, mapOf("login" to login)
        )

        @JvmStatic
        fun cantCreateUserDetailsReadonly(login: String, moduleName: String, e: Exception) = AuthenticationException(
            "hub-auth-ro-cant-create-user-details",
            "Cannot add new login method ($moduleName) to user ($login) because database is in the read-only mode",
            e, mapOf("moduleName" to moduleName, "login" to login)
        )

        @JvmStatic
        fun cantCreateLoginResultsReadonly(login: String, e: Exception) = AuthenticationException(
            "hub-auth-ro-cant-create-login-results",
            "Cannot create login results for user $login because database is in the read-only mode",
            e, mapOf("login" to login)
        )

        @JvmStatic
        fun registrationDisabled(login: String, moduleName: String) = AuthenticationException(
            "hub-auth-create-new-user-disabled",
            "Cannot create account for user $login because for $moduleName" +
                    " user creation is denied", mapOf("moduleName" to moduleName, "login" to login)
        )

        @JvmStatic
        fun noAuthModules() = AuthenticationException(
            "hub-auth-no-auth-modules", "There are no applicable authentication modules enabled"
        )

        // Returns the subclass instance rather than a plain AuthenticationException, so callers
        // can catch it separately and read its username.
        fun twoFactorAuthenticationIsEnabled(username: String) = SecondFactorRequiredException(username)

        fun tooManyRequests() = AuthenticationException(
            TOO_MANY_REQUESTS, "The authentication service is temporarily overloaded. Please try again later."
        )
    }
}
