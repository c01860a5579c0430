/*
 * Builds a log message when invoked, saying that group sync is unsupported for the given non-LDAP
 * user details.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails

internal class XdLdapAuthModuleSyncGroupsClosure(val details: XdBaseUserDetails) : (() -> Any?) {
    override fun invoke(): Any? = "Groups synchronization unsupported for non ldap user details ${details.xdId}"
}
