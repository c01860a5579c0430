/*
 * Migration that sets groupsAttributeName to "member-of" on every stored
 * XdServiceProviderMetadata, overwriting any value already present, including null.
 */
package jetbrains.jetpass.saml.impl.migration

import jetbrains.jetpass.saml.impl.xd.XdServiceProviderMetadata
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.asSequence

class SetUpDefaultGroupAttributeName : PluggedMigrationImpl() {
    override fun apply() {
        XdServiceProviderMetadata.all().asSequence().forEach {
            it.groupsAttributeName = "member-of"
        }
    }
}
