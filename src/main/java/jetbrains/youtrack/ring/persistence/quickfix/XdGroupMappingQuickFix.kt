/*
 * Marks a shared user group's Hub mapping as outdated and, when applied, exports the group to Hub
 * again. The companion's new first deletes every existing quick fix matched by a filter built from
 * the group, then creates a fresh one. apply clears the group's Hub uuid and returns whatever the
 * group adapter's export reports.
 */
package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.export.dto.ExportGroupHubDtoBuilder
import jetbrains.youtrack.ring.export.hubAdapterFactory
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink1

/**
 * An entity to mark a local shared user group mapping to an existing Hub group as outdated
 */
class XdGroupMappingQuickFix(entity: Entity) : XdHubMappingQuickFix(entity) {
    companion object : XdNaturalEntityType<XdGroupMappingQuickFix>("GroupMappingQuickFix", LegacyStoreContainer) {
        fun new(group: XdUserGroup): XdGroupMappingQuickFix {
            // toList collects the matches first, and then each one is deleted.
            all().filter(XdGroupMappingQuickFixCompanionNewClosure(group)).toList().forEach { it.delete() }
            return new(XdGroupMappingQuickFixCompanionNewClosure3(group))
        }
    }

    /**
     * Because of CASCADE, deleting the linked group also deletes this quick fix.
     */
    var group by xdLink1(XdUserGroup, onDelete = OnDeletePolicy.CASCADE)

    override fun apply(): HubExportResult {
        // The uuid is cleared before export, and this method does not restore it if the export
        // fails.
        group.hubUuid = null
        return hubAdapterFactory.getGroupAdapter(ExportGroupHubDtoBuilder()).export(group)
    }
}
