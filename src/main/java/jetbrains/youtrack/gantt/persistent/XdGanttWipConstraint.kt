/*
 * Holds a work-in-progress limit for a Gantt chart as a constraint entity owned by that chart. It
 * checks the limit in beforeFlush, just before the transaction writes it.
 */
package jetbrains.youtrack.gantt.persistent

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.gantt.Localization
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredIntProp

open class XdGanttWipConstraint(entity: Entity) : XdGanttConstraint(entity) {
    companion object : XdNaturalEntityType<XdGanttWipConstraint>("GanttWipConstraint", LegacyStoreContainer)

    var wipLimit by xdRequiredIntProp()
    /**
     * xdParent makes this the child behind the chart's wipConstraint link, so it lives and is
     * deleted with that chart.
     */
    override var gantt: XdGantt by xdParent(XdGantt::wipConstraint)

    /**
     * Any limit of zero or below aborts the flush with a localized error; for example, wipLimit 0
     * throws, while 1 passes.
     */
    override fun beforeFlush() {
        if (wipLimit <= 0) {
            throw ConstraintsValidationException(UserConstraintValidationException(Localization.negativeCapacity()))
        }
    }
}
