package jetbrains.jetpass.auth.module.ldap.dnq.client

import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl

/**
 * Talks to the directory of one LDAP auth module.
 */
interface LdapClient {

    /**
     * Signs the user in with the password and reads the details of the account; null when the
     * directory does not know the user.
     */
    fun requestLDAP(username: String, password: String): LdapUserDetailsImpl?

    /**
     * Reads the details of the account without signing the user in.
     */
    fun getExternalUserDetails(username: String, password: String): LdapUserDetailsImpl?

    fun getGroups(): List<String>
}
