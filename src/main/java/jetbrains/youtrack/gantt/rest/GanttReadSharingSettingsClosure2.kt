package jetbrains.youtrack.gantt.rest

import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.util.getDBName

/**
 * Wraps the stored gantt entity on each invocation, so reads reflect its current links.
 */
internal class GanttReadSharingSettingsClosure2(private val gantt: Gantt): ()->GanttSharingSettings by {
    // Sharing settings are backed by the gantt's visibleForUsers and visibleForGroups links
    XodusDatabase.wrap(GanttSharingSettings::class, gantt.entity,
        XdGantt::visibleForUsers.getDBName(), XdGantt::visibleForGroups.getDBName())
}
