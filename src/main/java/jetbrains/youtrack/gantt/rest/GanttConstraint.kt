package jetbrains.youtrack.gantt.rest

import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gantt.persistent.XdGanttConstraint
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * A constraint of a gantt's schedule; it is read and changed with the rights to its gantt.
 */
abstract class GanttConstraint : DatabaseEntity() {
    abstract override val xdEntity: XdGanttConstraint

    override fun canAccess(): Boolean = xdEntity.gantt.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.gantt.isAccessible(Operation.UPDATE)
}
