/*
 * Exposes a gantt's field constraint over REST: its stored entity, its parent gantt, and the
 * custom field whose values schedule the members.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gantt.persistent.XdGanttFieldConstraint
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.parent_wrapper
import jetbrains.youtrack.gaprest.db.util.applyLink

/**
 * Schedules the members of a gantt by the values of one custom field.
 */
class GanttFieldConstraint : GanttConstraint() {
    override val xdEntity by entityDelegate<XdGanttFieldConstraint>()

    var gantt: Gantt? by nullableDelegate { parent_wrapper(Gantt::class.java, Gantt::fieldConstraint) }

    var prototype: CustomField? by directed(CustomField::class.java)

    /**
     * Only the prototype link is copied from the incoming entity, and the gantt link keeps its
     * value.
     */
    override fun updateFrom(that: Entity) {
        applyLink(that, GanttFieldConstraint::prototype)
    }
}
