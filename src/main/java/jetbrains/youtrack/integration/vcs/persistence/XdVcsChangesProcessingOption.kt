/*
 * Defines a persistent enum entity with three fixed values, each stored as an entity of type
 * VcsChangesProcessingOption.
 */
package jetbrains.youtrack.integration.vcs.persistence

import kotlinx.dnq.enumField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdVcsChangesProcessingOption(entity: Entity) : XdEnumEntity(entity) {
    /**
     * The companion binds the type name to LegacyStoreContainer, and each enumField delegate names
     * its value after its property.
     */
    companion object : XdEnumEntityType<XdVcsChangesProcessingOption>("VcsChangesProcessingOption", LegacyStoreContainer) {
        val ATTACH by enumField {}
        val ATTACH_AND_APPLY_COMMANDS by enumField {}
        val ATTACH_AND_APPLY_COMMANDS_TO_ALL_PROJECTS by enumField {}
    }
}
