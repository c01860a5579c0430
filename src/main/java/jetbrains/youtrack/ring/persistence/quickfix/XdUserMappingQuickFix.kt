/*
 * A stored quick fix that re-exports a single user to Hub. Applying it clears the user's saved Hub
 * uuid, exports the user through a user adapter built on a fresh DTO builder, and returns that
 * export result.
 */
package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.export.dto.ExportUserHubDtoBuilder
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink1

class XdUserMappingQuickFix(entity: Entity) : XdHubMappingQuickFix(entity) {


    var user: XdUser by xdLink1(XdUser, onDelete = OnDeletePolicy.CASCADE)

    public override fun apply(): HubExportResult {
        // The saved Hub uuid is cleared before the export, so the export runs without the user's
        // previous mapping.
        user.hubUuid = null
        val userAdapter = hubAdapterFactory.getUserAdapter(ExportUserHubDtoBuilder())
        return userAdapter.export(user)
    }

    companion object : XdNaturalEntityType<XdUserMappingQuickFix>("UserMappingQuickFix", LegacyStoreContainer) {
        fun new(user: XdUser): XdUserMappingQuickFix {
            // Fixes already stored for this user are deleted first, so creating one through new
            // replaces them instead of adding another.
            val existingQf = all().filter { it.user eq user }.toList()
            existingQf.forEach { it.delete() }
            return XdUserMappingQuickFix.new {
                this.user = user
            }
        }
    }

}
