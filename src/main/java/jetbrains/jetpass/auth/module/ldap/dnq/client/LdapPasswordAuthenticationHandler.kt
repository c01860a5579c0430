package jetbrains.jetpass.auth.module.ldap.dnq.client

import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer

class LdapPasswordAuthenticationHandler(
        private val ldapSettings: XdLdapAuthModule,
        private val ldapClientFactory: LdapClientFactory,
        private val daoContainer: JetPassDAOContainer,
        private val useOldLdapUserIdScheme: Boolean
) : PasswordAuthenticationHandler<LdapUserDetails> {

    /**
     * A fresh client per attempt picks up the current module settings each time; the details
     * found name this module, so that they are matched to the module's users.
     */
    override fun authenticate(credentials: UsernamePasswordCredentials): LdapUserDetails? =
            client().requestLDAP(credentials.username, credentials.password)?.withModule()

    /**
     * Reads the directory entry of the user without checking the password.
     */
    fun getExternalUserDetails(credentials: UsernamePasswordCredentials): LdapUserDetails? =
            client().getExternalUserDetails(credentials.username, credentials.password)?.withModule()

    private fun client() = ldapClientFactory.createClient(ldapSettings, useOldLdapUserIdScheme)

    private fun LdapUserDetailsImpl.withModule() = apply {
        setAuthModule(daoContainer.jetPassAuthModuleDAO.wrapEntity(ldapSettings))
    }
}
