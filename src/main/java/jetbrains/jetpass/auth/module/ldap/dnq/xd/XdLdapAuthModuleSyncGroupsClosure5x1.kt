/*
 * Formats one group as its name followed by its xdId in parentheses, in the form a joinToString
 * transform takes.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup

internal object XdLdapAuthModuleSyncGroupsClosure5x1 : ((XdUserGroup) -> CharSequence) {
    override fun invoke(group: XdUserGroup): CharSequence = "${group.name} (${group.xdId})"
}
