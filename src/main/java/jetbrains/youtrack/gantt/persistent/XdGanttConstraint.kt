package jetbrains.youtrack.gantt.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType

/**
 * A constraint that a gantt places on the scheduling of its tasks; each constraint belongs to one
 * gantt.
 */
abstract class XdGanttConstraint(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdGanttConstraint>("GanttConstraint", LegacyStoreContainer)

    abstract var gantt: XdGantt
}
