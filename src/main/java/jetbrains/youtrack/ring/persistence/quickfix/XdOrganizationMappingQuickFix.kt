/*
 * Marks a local organization's Hub mapping as outdated and, when applied, exports the organization
 * to Hub again. new first deletes every existing quick fix matched by a filter built from the
 * organization, then creates one. apply clears the stored Hub uuid before calling the organization
 * adapter and returns its export result unchanged.
 */
package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.export.hubAdapterFactory
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink1

/**
 * An entity to mark a local organization mapping to an existing Hub organization as outdated
 */
class XdOrganizationMappingQuickFix(entity: Entity) : XdHubMappingQuickFix(entity) {
    companion object : XdNaturalEntityType<XdOrganizationMappingQuickFix>("OrganizationMappingQuickFix", LegacyStoreContainer) {
        fun new(organization: XdOrganization): XdOrganizationMappingQuickFix {
            // The matches are collected into a list before they are deleted.
            all().filter(XdOrganizationMappingQuickFixCompanionNewClosure(organization)).toList().forEach { it.delete() }
            return new(XdOrganizationMappingQuickFixCompanionNewClosure3(organization))
        }
    }

    /**
     * Because of CASCADE, deleting the organization also removes this quick fix.
     */
    var organization by xdLink1(XdOrganization, onDelete = OnDeletePolicy.CASCADE)

    override fun apply(): HubExportResult {
        // This must run before export, so the exporter sees the organization with no Hub uuid.
        // Nothing here puts the uuid back on failure.
        organization.hubUuid = null
        return hubAdapterFactory.getOrganizationAdapter().export(organization)
    }
}
