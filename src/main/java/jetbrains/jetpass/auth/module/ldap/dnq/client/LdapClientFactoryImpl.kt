/*
 * Builds the LDAP client for a module's settings. When an LdapContext is supplied, the real client
 * is wrapped in a proxy. A credentials handler held by that context then answers lookups in place
 * of the real server.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.client

import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule

class LdapClientFactoryImpl(private val context: LdapContext?) : LdapClientFactory {

    override fun createClient(
        xdAuthModule: XdLdapAuthModule,
        useOldLdapUserIdScheme: Boolean
    ): LdapClient {
        val client = LdapClientImpl(authSetting = xdAuthModule,
                useOldLdapUserIdScheme = useOldLdapUserIdScheme)

        // With a null context, the real client is returned unwrapped.
        return context?.let { LdapClientMockProxy(it, client) } ?: client
    }

    private class LdapClientMockProxy(
        val context: LdapContext,
        val client: LdapClient
    ) : LdapClient {

        /**
         * If requestLdapByCredentials is set, the same handler answers both this call and
         * getExternalUserDetails. Otherwise the call goes to the wrapped client.
         */
        override fun requestLDAP(username: String, password: String) : LdapUserDetailsImpl? =
                context.requestLdapByCredentials.let {
                    if (it != null) it(username, password) else client.requestLDAP(username, password)
                }

        override fun getExternalUserDetails(username: String, password: String) : LdapUserDetailsImpl? =
                context.requestLdapByCredentials.let {
                    if (it != null) it(username, password) else client.getExternalUserDetails(username, password)
                }

        /**
         * Always returns an empty list and never asks the wrapped client.
         */
        override fun getGroups(): List<String> = listOf()
    }
}
