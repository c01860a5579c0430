package jetbrains.youtrack.gantt.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gantt.persistent.XdGanttScale
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity

/**
 * The REST view of a gantt's time scale, backed by its XdGanttScale enum entity.
 */
open class GanttScale : EnumXdEntity() {
    open override val xdEntity: XdGanttScale by entityDelegate()
}
