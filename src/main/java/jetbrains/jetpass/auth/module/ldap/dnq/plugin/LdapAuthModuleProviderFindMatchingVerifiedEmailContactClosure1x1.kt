/*
 * Holds the external email and LDAP user details and builds, only when invoked, a message saying
 * matching by email is skipped because the existing user's email is unverified.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl

internal class LdapAuthModuleProviderFindMatchingVerifiedEmailContactClosure1x1(private val externalEmail: String, private val details: LdapUserDetailsImpl) : () -> Any? {
    /**
     * The string is formatted again on each call.
     */
    override fun invoke(): Any? = "There is an existing user with matching email for external user details $externalEmail [${details.authModuleName}] but the email of the user is not verified. Matching with an existing user by email is skipped"
}
