/*
 * REST settings object for the whole server under a fixed id. The work item types are read fresh
 * from the store on each access, sorted by ordinal and wrapped. The working time wraps the one
 * stored XdWorkTimeSettings. Anyone may read these settings, and only users holding
 * ADMIN_UPDATE_APP may update them. An update hands on the working time only when the incoming
 * object provides it.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.editableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.XdWorkTimeSettings
import kotlinx.dnq.query.asSequence

/**
 * The time tracking settings of the whole server: the work item types and the working time.
 */
@RestPublic
open class GlobalTimeTrackingSettings : DelegateProvider<GlobalTimeTrackingSettings>() {
    override val id: String get() = "globalTimeTrackingSettings"

    // All work item types in their order; created and changed through their own resource
    open val workItemTypes: List<WorkItemType> by readOnlyDelegate(WorkItemTypeResourceFactory) {
        // Sorted in memory by ordinal; for example, types with ordinals 2, 0, 1 are listed as 0,
        // 1, 2.
        XdWorkItemType.all().asSequence().sortedBy { it.ordinal }
                .map { XodusDatabase.wrap(WorkItemType::class.java, it.entity) }.toList()
    }

    open val workTimeSettings: WorkTimeSettings by editableDelegate {
        XodusDatabase.wrap(WorkTimeSettings::class.java, XdWorkTimeSettings.get().entity)
    }

    override fun canAccess(): Boolean = true

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as GlobalTimeTrackingSettings
        if (that.provides(GlobalTimeTrackingSettings::workTimeSettings)) {
            // The nested settings copy the incoming values themselves; the work item types are
            // never changed through this object.
            workTimeSettings.updateFrom(that.workTimeSettings)
        }
    }
}
