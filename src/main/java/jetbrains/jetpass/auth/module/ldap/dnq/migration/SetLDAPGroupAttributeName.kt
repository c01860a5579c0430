/*
 * Migration that passes doUnit a query for LDAP auth modules with no groupsAttributeName and an
 * action that sets the attribute name to "memberOf".
 */
package jetbrains.jetpass.auth.module.ldap.dnq.migration

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.doUnit

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class SetLDAPGroupAttributeName : PluggedMigrationImpl() {
    override fun apply() {
        doUnit("Set up ldap groups attribute name for %d module(s)",
                {
                    // Matches only null, so a module holding an empty string keeps it.
                    XdLdapAuthModule.query(XdLdapAuthModule::groupsAttributeName eq null)
                },
                { it.groupsAttributeName = "memberOf" }
        )
    }
}
