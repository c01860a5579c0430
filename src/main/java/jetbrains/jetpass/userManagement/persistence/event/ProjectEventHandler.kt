package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.wrapper

/**
 * Projects (the global one too) get the per-entity handling of the base class.
 */
class ProjectEventHandler : UUIDObjectEventHandler() {
    override fun isApplicable(change: TransientEntityChange): Boolean =
        change.snapshotEntity.wrapper is XdProject
}
