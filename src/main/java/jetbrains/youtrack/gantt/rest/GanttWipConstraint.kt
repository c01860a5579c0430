/*
 * A gantt constraint that caps work in progress with an integer limit and points back to its gantt
 * through the gantt's wipConstraint link.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gantt.persistent.XdGanttWipConstraint
import jetbrains.youtrack.gaprest.db.helpers.parent_wrapper

class GanttWipConstraint : GanttConstraint() {
    override val xdEntity by entityDelegate<XdGanttWipConstraint>()

    var gantt: Gantt? by nullableDelegate { parent_wrapper(Gantt::class.java, Gantt::wipConstraint) }

    var wipLimit: Int by integer()

    /**
     * An update copies only wipLimit and leaves the gantt link unchanged.
     */
    override fun updateFrom(that: Entity) {
        apply(that, GanttWipConstraint::wipLimit)
    }
}
