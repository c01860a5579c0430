/*
 * Builds a log message when invoked, saying that custom attribute sync is unsupported for the
 * given non-LDAP user details, identified by xdId.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails

internal class XdLdapAuthModuleSyncCustomAttributesClosure(val details: XdBaseUserDetails) : (() -> Any?) {
    override fun invoke(): Any? {
        return "Custom attributes synchronization unsupported for non ldap user details ${details.xdId}"
    }
}
