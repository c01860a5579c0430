/*
 * Builds a log message when invoked, saying that group sync failed because no user is known for
 * the LDAP details.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails

internal class XdLdapAuthModuleSyncGroupsClosure2(val details: XdBaseUserDetails) : (() -> Any?) {
    override fun invoke(): Any? = "Groups synchronization failed, unknown user with ldap user details ${details.xdId}"

}
