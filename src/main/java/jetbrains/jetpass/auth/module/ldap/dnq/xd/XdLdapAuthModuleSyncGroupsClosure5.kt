/*
 * Supplies, when invoked, a log message listing the groups removed from a user, joined with
 * commas, plus that user's login and xdId.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup

internal class XdLdapAuthModuleSyncGroupsClosure5(private val groupsToRemove: List<XdUserGroup>, private val user: XdUser) : () -> Any? {
    override fun invoke(): Any? = "Groups ${groupsToRemove.joinToString(", ", transform = XdLdapAuthModuleSyncGroupsClosure5x1)} were removed from user ${user.login} (${user.xdId})"
}
