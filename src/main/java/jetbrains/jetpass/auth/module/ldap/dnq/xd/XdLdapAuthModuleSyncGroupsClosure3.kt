/*
 * Builds a log message when invoked, marking the start of group sync between an LDAP user id and a
 * hub user's login.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

internal class XdLdapAuthModuleSyncGroupsClosure3(val details: XdBaseUserDetails, val user: XdUser) : (() -> Any?) {
    override fun invoke(): Any? {
        // The cast runs on invoke; details that are not XdLdapUserDetails throw
        // ClassCastException.
        return "Groups synchronization started between ldap user ${(details as XdLdapUserDetails).userId} " +
                "(${details.xdId}) and hub user ${user.login} (${user.xdId})"
    }
}
