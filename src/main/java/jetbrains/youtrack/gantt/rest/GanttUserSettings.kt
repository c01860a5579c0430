/*
 * Per-user gantt settings backed by a database entity. Only the scale is stored, and an update
 * copies just that link from the incoming entity.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gantt.persistent.XdGanttUserSettings
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.util.applyLink

class GanttUserSettings : DatabaseEntity() {
    override val xdEntity by entityDelegate<XdGanttUserSettings>()
    override fun canAccess(): Boolean = true

    var scale: GanttScale? by directed_enum(GanttScale::class.java)

    /**
     * Any other fields on the incoming entity are ignored.
     */
    override fun updateFrom(that: Entity) {
        applyLink(that, GanttUserSettings::scale)
    }
}
