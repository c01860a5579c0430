/*
 * Binds sharing settings to a stored gantt chart, so they are read and edited through that chart's
 * entity.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.visibility.SharingSettings
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gantt.persistent.XdGantt

class GanttSharingSettings(usersLinkName: String = "", groupsLinkName: String = "") : SharingSettings(usersLinkName, groupsLinkName) {
    override val xdEntity by entityDelegate<XdGantt>()
    override fun canUpdate(): Boolean {
        // Only users who may update the chart itself may change its sharing.
        return xdEntity.isAccessible(Operation.UPDATE)
    }
}
