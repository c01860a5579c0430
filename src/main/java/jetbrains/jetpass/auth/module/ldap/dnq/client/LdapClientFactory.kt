package jetbrains.jetpass.auth.module.ldap.dnq.client

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule

/**
 * Builds an LDAP client for one module configuration.
 */
interface LdapClientFactory {

    /**
     * @param xdAuthModule settings for ldap authentication module
     */
    fun createClient(
        xdAuthModule: XdLdapAuthModule,
        useOldLdapUserIdScheme: Boolean
    ): LdapClient
}
