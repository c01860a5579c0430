/*
 * Authenticates by binding to LDAP as the user, with a bind name built from the formatDN template
 * in the settings and the entered password. A successful bind is taken as proof of the password,
 * so authenticateUser always returns true. There is no service account, so user-details lookup is
 * unsupported and the group list is empty. Account-state bind errors are reported through
 * processInvalidCredentials, and the invalid-credentials code yields null instead of an exception.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.client.authenticators

import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl
import jetbrains.jetpass.auth.module.ldap.dnq.client.AD_ACCOUNT_DISABLED
import jetbrains.jetpass.auth.module.ldap.dnq.client.AD_ACCOUNT_EXPIRED
import jetbrains.jetpass.auth.module.ldap.dnq.client.AD_ACCOUNT_LOCKED_OUT
import jetbrains.jetpass.auth.module.ldap.dnq.client.LdapAuthenticationException
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule

class DynamicLdapAuthenticator(authSetting: XdLdapAuthModule, useOldUserIdScheme: Boolean) : LdapAuthenticator(authSetting, useOldUserIdScheme) {

    override fun logAuthenticationStart(username: String) {

        logger.debug { "User [$username] will be used to bind to LDAP" }
    }
    override fun getExternalUserDetails(usernameWithDomain: String, password: String): LdapUserDetailsImpl? = throw UnsupportedOperationException("Operation unsupported, ${authSetting.xdId} is LDAP auth module with Dynamic Bind Account")

    override fun getGroups() = emptyList<String>()

    /**
     * The bind name comes from the template, while the password is passed through unchanged.
     */
    override fun getBindCredentials(username: String, password: String): BindCredentials {
        val bindLogin = constructDN(username)
        return BindCredentials(bindLogin, password)
    }

    private fun constructDN(username: String): String {
        val formatDN = authSetting.formatDN
        // A null or empty template means the username is used as the bind name exactly as given.
        return if (formatDN.isNullOrEmpty()) {
            username
        } else {
            // Every %u is replaced, e.g. uid=%u,ou=people with alice gives uid=alice,ou=people.
            formatDN.replace("%u", username)
        }
    }

    /**
     * The bind in bindUser already checked the password, so no second check is made here.
     */
    override fun authenticateUser(userCn: String, password: String, username: String) = true

    override fun bindUser(credentials: BindCredentials, username: String): CloseableDirContext? {
        try {
            return super.bindUser(credentials, username)
        } catch (ex: LdapAuthenticationException) {
            logger.warn(ex) {
                "Can't bind to LDAP with [${credentials.username}]"
            }
            // Only the three account-state codes are reported; other codes skip this step.
            when (ex.code) {
                AD_ACCOUNT_LOCKED_OUT.code -> processInvalidCredentials(username, AD_ACCOUNT_LOCKED_OUT.status, AD_ACCOUNT_LOCKED_OUT.banReason)
                AD_ACCOUNT_DISABLED.code -> processInvalidCredentials(username, AD_ACCOUNT_DISABLED.status, AD_ACCOUNT_DISABLED.banReason)
                AD_ACCOUNT_EXPIRED.code -> processInvalidCredentials(username, AD_ACCOUNT_EXPIRED.status, AD_ACCOUNT_EXPIRED.banReason)
            }
            // The invalid-credentials code becomes null, a plain failed login; every other code
            // propagates.
            if (ex.code != "ldap-bind-user-invalid") {
                throw ex
            } else {
                return null
            }
        }
    }

}
