/*
 * Implements LdapClient by building an authenticator from the module settings on every call and
 * delegating the call to it. The settings choose between a fixed bind-user authenticator and a
 * dynamic one. The bind-user path is checked for credentials before anything connects. No
 * authenticator is kept between calls.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.client

import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl
import jetbrains.jetpass.auth.module.ldap.dnq.client.authenticators.BindUserLdapAuthenticator
import jetbrains.jetpass.auth.module.ldap.dnq.client.authenticators.DynamicLdapAuthenticator
import jetbrains.jetpass.auth.module.ldap.dnq.client.authenticators.LdapAuthenticator
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule

import mu.KLogging

class LdapClientImpl(private val authSetting: XdLdapAuthModule,
                     private val useOldLdapUserIdScheme: Boolean) : LdapClient {
    companion object : KLogging()

    override fun requestLDAP(username: String, password: String): LdapUserDetailsImpl? =
        with(getAuthenticator()) { authenticate(username, password) }

    override fun getExternalUserDetails(username: String, password: String) : LdapUserDetailsImpl? =
        with(getAuthenticator()) { getExternalUserDetails(username, password) }

    override fun getGroups(): List<String> =
            with(getAuthenticator()) { getGroups() }

    /**
     * If useBindUser is set but the bind login or password is null, bindUserMissing is thrown
     * before any authenticator exists. If useBindUser is not set, the dynamic authenticator is
     * used and those fields are not checked.
     */
    private fun getAuthenticator(): LdapAuthenticator =
        if (authSetting.useBindUser) {
            if (authSetting.bindUserLogin == null || authSetting.bindUserPassword == null) {
                throw LdapAuthenticationException.bindUserMissing()
            }
            logger.trace { "Fixed Bind Authenticator will be used for module [${authSetting.xdId}]" }
            BindUserLdapAuthenticator(authSetting, useOldLdapUserIdScheme)
        } else {
            logger.trace { "Dynamic Bind Authenticator will be used for module [${authSetting.xdId}]" }
            DynamicLdapAuthenticator(authSetting, useOldLdapUserIdScheme)
        }
}
