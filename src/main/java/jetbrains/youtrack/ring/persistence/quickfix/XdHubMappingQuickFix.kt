package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType

/**
 * An entity to mark a XodusDB entity to be fixed when applying Hub resource mapping
 */
abstract class XdHubMappingQuickFix(entity: Entity) : XdEntity(entity) {
    /**
     * Registered under the "HubMappingQuickFix" type in the legacy store; each subclass has its
     * own companion and entity type name.
     */
    companion object : XdNaturalEntityType<XdHubMappingQuickFix>("HubMappingQuickFix", LegacyStoreContainer)

    /**
     * Performs the fix against Hub and reports the outcome as a result instead of throwing.
     */
    abstract fun apply(): HubExportResult
}
