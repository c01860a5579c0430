/*
 * Builds a log message when invoked, listing each added group as "name (xdId)" joined by ", ",
 * then the user; two groups give "Groups A (1), B (2) were added…".
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup

internal class XdLdapAuthModuleSyncGroupsClosure4(val groupsToAdd: Set<XdUserGroup>, val user: XdUser) : (() -> Any?) {
    override fun invoke(): Any? {
        return "Groups ${groupsToAdd.joinToString(", ") { "${it.name} (${it.xdId})" }} were added to user ${user.login} (${user.xdId})"
    }
}
