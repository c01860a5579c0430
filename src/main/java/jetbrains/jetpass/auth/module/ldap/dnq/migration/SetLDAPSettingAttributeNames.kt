/*
 * Migration whose apply hands RefactoringUtil.doUnit two lambdas: one selecting LDAP auth modules
 * by a query, the other writing three fixed attribute names onto each selected module.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.migration

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.RefactoringUtil
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

/**
 * Sets default attribute names on LDAP auth modules that have no user id attribute name.
 */
class SetLDAPSettingAttributeNames : PluggedMigrationImpl() {
    override fun apply() {
        RefactoringUtil.doUnit({
                // Since each update sets userIdAttributeName to a non-null value, an updated
                // module no longer matches this query.
                XdLdapAuthModule.query(XdLdapAuthModule::userIdAttributeName eq null).asSequence().asIterable()
        }, {
            it.apply {
                fullNameAttributeName = "displayName"
                userIdAttributeName = "sAMAccountName"
                emailAttributeName = "mail"

            }
        })
    }

}
