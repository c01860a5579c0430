package jetbrains.youtrack.gantt.rest

import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.util.getDBName

/**
 * Wraps the stored gantt entity on each invocation, so reads reflect its current links.
 */
internal class GanttUpdateSharingSettingsClosure2(private val gantt: Gantt): ()->GanttSharingSettings by {
    // Update sharing is backed by the gantt's updatableByUsers and updatableByGroups links
    XodusDatabase.wrap(GanttSharingSettings::class, gantt.entity,
        XdGantt::updatableByUsers.getDBName(), XdGantt::updatableByGroups.getDBName())
}
