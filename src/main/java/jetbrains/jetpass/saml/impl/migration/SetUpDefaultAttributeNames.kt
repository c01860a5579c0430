/*
 * Migration that calls initAttributeNames on every stored XdServiceProviderMetadata by iterating
 * the all() query as a sequence, and it does nothing when there are no records.
 */
package jetbrains.jetpass.saml.impl.migration

import jetbrains.jetpass.saml.impl.xd.XdServiceProviderMetadata
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.asSequence

class SetUpDefaultAttributeNames : PluggedMigrationImpl() {
    override fun apply() {
        XdServiceProviderMetadata.all().asSequence().forEach {
            it.initAttributeNames()
        }
    }
}
