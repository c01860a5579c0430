/*
 * Turns JNDI naming failures from LDAP login into authentication exceptions that carry a string
 * code and a readable message. tryParse walks the cause chain through getVeryRootCause and picks a
 * code from the type it reaches. It returns null for any type it does not recognise, so the caller
 * decides what to do with those. The other factories build exceptions for fixed cases.
 * bindUserInvalid pulls a sub-code out of the server's message through getMappedMessage, and
 * convertExceptionCode keeps this module's own codes but relabels every other code as
 * BIND_USER_INVALID.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.client

import java.net.ConnectException
import java.net.UnknownHostException

import javax.naming.CommunicationException
import javax.naming.NamingException
import javax.naming.ServiceUnavailableException
import javax.naming.directory.InvalidSearchFilterException

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

/**
 * The code is one of the companion constants, or the raw sub-code that getMappedMessage extracted.
 */
class LdapAuthenticationException : AuthenticationException {

    constructor(code: String, message: String, cause: Throwable) : super(code, message, cause)
    constructor(code: String, message: String) : super(code, message)

    companion object {
        const val AUTH_FAILED = "ldap-auth-failed"
        const val USER_FETCH_FAILED = "ldap-user-fetch"
        const val BIND_USER_MISSING = "ldap-bind-user-missing"
        const val BIND_USER_INVALID = "ldap-bind-user-invalid"
        const val INVALID_FILTER = "ldap-invalid-filter"

        // Captures the text between ", data " and the next comma. For example, "..., data 52e,
        // v..." yields "52e".
        private val ldapAuthErrorPattern = ", data ([^,]+),".toRegex()

        // The exception type reached by getVeryRootCause chooses the branch. The untouched source
        // is kept as the cause, so the whole chain stays available.
        fun tryParse(source: NamingException): LdapAuthenticationException? {
            val ex = getVeryRootCause(source)
            return when (ex) {
                is UnknownHostException -> LdapAuthenticationException(
                        AUTH_FAILED,
                        "Cannot connect to LDAP server. Host is unknown: ${ex.message}",
                        source)
                is CommunicationException -> LdapAuthenticationException(
                        AUTH_FAILED,
                        "Cannot connect to LDAP server. ${getCommunicationExceptionMessage(ex)}",
                        source)
                // wrapped naming exceptions also could be there
                is ServiceUnavailableException -> LdapAuthenticationException(
                        AUTH_FAILED,
                        "LDAP service unavailable",
                        source)
                is InvalidSearchFilterException -> LdapAuthenticationException(
                        INVALID_FILTER,
                        "Error in the LDAP search filter: ${ex.message}",
                        source)
                else -> null
            }
        }

        // Falls back to the exception's class name when it has no message.
        fun cantGetUser(e: NamingException) = LdapAuthenticationException(USER_FETCH_FAILED,
                "LDAP failure: ${e.message ?: e.javaClass.name}",
                e)

        fun bindUserMissing() = LdapAuthenticationException(BIND_USER_MISSING,
                "Binding via the bind user failed. Bind user DN or password is missing.")

        fun bindUserInvalid(ex: javax.naming.AuthenticationException): LdapAuthenticationException {
            // A null code means no ", data X," part was found. Otherwise the extracted sub-code
            // itself, such as "775", becomes the exception code.
            val (code, message) = getMappedMessage(ex)
            return LdapAuthenticationException(code ?: BIND_USER_INVALID, message, ex)
        }

        // With no root cause, the result is the exception message or "unknown host". A
        // ConnectException whose message mentions a connect timeout gives "<message> connection
        // timed out". Any other root cause has its message appended after a space, if it has one.
        private fun getCommunicationExceptionMessage(ex: CommunicationException): String {
            val rootCause = ex.rootCause
            return if (rootCause == null) {
                ex.message ?: "unknown host"
            } else {
                if (rootCause is ConnectException
                        && rootCause.message
                                ?.contains("Connection timed out: connect") == true
                ) {
                    "${ex.message} connection timed out"
                } else {
                    "${ex.message}${rootCause.message?.let { " $it" } ?: ""}"
                }
            }
        }

        private fun getVeryRootCause(e: NamingException): Throwable {
            // A CommunicationException that is not caused by UnknownHostException is returned as
            // is, so tryParse can format it together with its root cause.
            if (e is CommunicationException && e.cause !is UnknownHostException) return e
            // With no cause, e itself is returned. A CommunicationException cause is returned
            // without looking further down. A NamingException cause is unwrapped recursively, and
            // any other throwable is returned. For example, a NamingException wrapping an
            // UnknownHostException yields the UnknownHostException.
            return when (val cause = e.cause) {
                null -> e
                is CommunicationException -> cause
                //be careful: NamingException is Throwable
                is NamingException -> getVeryRootCause(cause)
                else -> cause
            }
        }

        // For codes outside the four kept ones, the message and cause must be non-null, or the !!
        // assertions throw.
        fun convertExceptionCode(ex: LdapAuthenticationException): LdapAuthenticationException {
            return when (ex.code) {
                // skip LDAP modules-specific errors
                AUTH_FAILED, INVALID_FILTER, USER_FETCH_FAILED, BIND_USER_MISSING -> ex
                // convert other JetPass authentication errors to a specific one
                else -> LdapAuthenticationException(BIND_USER_INVALID, ex.message!!, ex.cause!!)
            }
        }

        private fun getMappedMessage(ex: javax.naming.AuthenticationException): Pair<String?, String> {
            val match = ex.message?.let { ldapAuthErrorPattern.find(it) }
            // With no match, the code is null and the message embeds the raw server text.
            val (code) = match?.destructured ?: return null to "LDAP authentication failure: ${ex.message}"
            val message = when (code) {
                // regular account status errors: invalid username or password
                "52e" -> "Username or password is invalid"

                // account status errors
                "701" -> AD_ACCOUNT_EXPIRED.errorMessage
                "773" -> "Accounts's password must be changed before logging on LDAP"
                "532" -> "Account password has expired"
                "775" -> AD_ACCOUNT_LOCKED_OUT.errorMessage

                // other account restrictions
                "525" -> "Account does not exist"
                "52f" -> "Account Restrictions are preventing this user from signing in. " +
                        "For example: blank passwords aren't allowed, " +
                        "sign-in times are limited, or a policy restriction has been enforced"
                "530" -> "Account logon time restriction violation"
                "531" -> "Account not allowed to log on to this computer"
                // The disabled-account case is matched through the status object's code rather
                // than a literal.
                AD_ACCOUNT_DISABLED.code -> AD_ACCOUNT_DISABLED.errorMessage

                // too many group memberships
                "568" -> "During a logon attempt, the user's security context accumulated too many " +
                        "security Identifiers. Most probably the user has too many LDAP group memberships"
                else -> "Unmapped LDAP authentication failure. Code $code"
            }
            // The code is returned even for unmapped values, so the message then reads "Unmapped
            // LDAP authentication failure. Code <code>".
            return code to message
        }
    }
}
