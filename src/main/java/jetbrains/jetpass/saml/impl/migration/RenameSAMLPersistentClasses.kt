/*
 * Migration that renames the stored entity type "IdentitiyProviderMetadata" to
 * XdIdentityProviderMetadata's entity type, using a store obtained from Spring.
 */
package jetbrains.jetpass.saml.impl.migration

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.jetpass.saml.impl.xd.XdIdentityProviderMetadata
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl

private val transientEntityStore: TransientEntityStore by SpringUtils.bean(null, false)

class RenameSAMLPersistentClasses : PluggedMigrationImpl() {
    override fun apply() {
        val oldName = "IdentitiyProviderMetadata"
        // The existence check means that the migration does nothing when the old type is absent,
        // as on a new store or on a second run.
        if (transientEntityStore.entityTypeExists(oldName)) {
            transientEntityStore.renameEntityTypeRefactoring(oldName, XdIdentityProviderMetadata.entityType)
        }
    }
}
