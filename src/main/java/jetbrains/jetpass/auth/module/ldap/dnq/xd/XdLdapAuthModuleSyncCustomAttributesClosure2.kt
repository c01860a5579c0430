/*
 * Builds a log message when invoked, saying that custom attribute sync failed because no user is
 * known for the given LDAP details.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails

internal class XdLdapAuthModuleSyncCustomAttributesClosure2(val details: XdBaseUserDetails) : (() -> Any?) {
    override fun invoke(): Any? {
        return "Custom attributes synchronization failed, unknown user with ldap user details ${details.xdId}"
    }
}
