/*
 * Authenticates LDAP users through a configured service account: its login and password from the
 * module settings open a directory context used to search for the user and to list groups. The
 * user's own password is then checked by a separate bind with the found DN. Bind failures are
 * logged and rethrown, and the locked-out, disabled and expired account codes are first reported
 * through processInvalidCredentials.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.client.authenticators

import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl
import jetbrains.jetpass.auth.module.ldap.dnq.client.AD_ACCOUNT_DISABLED
import jetbrains.jetpass.auth.module.ldap.dnq.client.AD_ACCOUNT_EXPIRED
import jetbrains.jetpass.auth.module.ldap.dnq.client.AD_ACCOUNT_LOCKED_OUT
import jetbrains.jetpass.auth.module.ldap.dnq.client.LdapAuthenticationException
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule

class BindUserLdapAuthenticator(authSetting: XdLdapAuthModule, useOldUserIdScheme: Boolean) : LdapAuthenticator(authSetting, useOldUserIdScheme) {

    override fun logAuthenticationStart(username: String) {
        logger.debug { "Bind user [${authSetting.bindUserLogin}] will be used to bind to LDAP for the authentication of [$username]" }

    }

    /**
     * Ignores the entered name and password: every lookup bind uses the service account, which
     * throws if either setting is null.
     */
    override fun getBindCredentials(username: String, password: String) = getBindCredentials()

    override fun getExternalUserDetails(usernameWithDomain: String, password: String): LdapUserDetailsImpl? {
        // Drops a leading domain part, e.g. CORP\alice becomes alice; a name with no backslash is
        // kept whole.
        val username = usernameWithDomain.substringAfter("\\")
        // A null context means the bind gave no connection, so no details are returned.
        val context = bindUser(getBindCredentials()) ?: return null
        // use closes the context after the search, also when processing throws.
        return context.use {
            val (domainObjAttr, userSearch) = searchForUserAndDomainAttributes(context, username, true)
            val (searchFilter, searchItem) = userSearch
            processSearchResults(username, password, searchFilter, searchItem, domainObjAttr, usingGC = true)
        }
    }

    override fun getGroups(): List<String> {
        val context = bindUser(getBindCredentials()) ?: return emptyList()
        return getGroups(context)
    }

    override fun authenticateUser(userCn: String, password: String, username: String): Boolean {
        try {
            // The result is true only when a context comes back, and that context is closed at
            // once; a null context gives false.
            return bindUser(BindCredentials(userCn, password))?.use { true } == true
        } catch (ex: LdapAuthenticationException) {
            // Only the three account-state codes are reported; any other code goes straight to the
            // rethrow.
            when (ex.code) {
                AD_ACCOUNT_LOCKED_OUT.code -> processInvalidCredentials(username, AD_ACCOUNT_LOCKED_OUT.status, AD_ACCOUNT_LOCKED_OUT.banReason)
                AD_ACCOUNT_DISABLED.code -> processInvalidCredentials(username, AD_ACCOUNT_DISABLED.status, AD_ACCOUNT_DISABLED.banReason)
                AD_ACCOUNT_EXPIRED.code -> processInvalidCredentials(username, AD_ACCOUNT_EXPIRED.status, AD_ACCOUNT_EXPIRED.banReason)
            }
            throw ex
        }
    }


    /**
     * Both settings must be present; a missing login or password raises the bind-user-missing
     * error instead of binding.
     */
    private fun getBindCredentials(): BindCredentials {
        val bindLogin = authSetting.bindUserLogin
        val bindPassword = authSetting.bindUserPassword
        return if (bindLogin != null && bindPassword != null) {
            BindCredentials(bindLogin, bindPassword)
        } else {
            throw LdapAuthenticationException.bindUserMissing()
        }
    }

    override fun bindUser(credentials: BindCredentials, username: String): CloseableDirContext? {
        try {
            return super.bindUser(credentials, username)
        } catch (ex: LdapAuthenticationException) {
            // Logs the name that failed to bind, then passes the same exception on.
            logger.warn(ex) {
                "Can't bind to LDAP with [${credentials.username}]"
            }
            throw ex
        }
    }

}
