/*
 * Emits events for organization changes through the inherited field-diff logic; its own
 * applicability check replaces the base one, so the CustomEventHandlerProvider exclusion is not
 * applied here.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.wrapper

internal class OrganizationEventHandler : UUIDObjectEventHandler() {
    override fun isApplicable(change: TransientEntityChange): Boolean {
        val entity = change.snapshotEntity.wrapper
        return entity is XdOrganization
    }
}
