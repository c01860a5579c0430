/*
 * Stores a pending fix for one role's Hub mapping and applies it by re-exporting the role to Hub.
 * new deletes existing fixes for the same role before creating one, and deleting the role cascades
 * to the fix.
 */
package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink1

class XdRoleMappingQuickFix(entity: Entity) : XdHubMappingQuickFix(entity) {
    companion object : XdNaturalEntityType<XdRoleMappingQuickFix>("RoleMappingQuickFix", LegacyStoreContainer) {
        // Replaces any existing quick fix for the same role
        fun new(role: XdRole): XdRoleMappingQuickFix {
            all().filter { eq(it.role, role) }.toList().forEach { it.delete() }
            return new { this.role = role }
        }
    }

    var role by xdLink1(
        XdRole,
        onTargetDelete = OnDeletePolicy.CASCADE
    )

    override fun apply(): HubExportResult {
        // The stored Hub id is cleared before the export runs; the adapter's result is returned
        // unchanged.
        role.hubUuid = null
        return hubAdapterFactory.getRoleAdapter().export(role)
    }
}
