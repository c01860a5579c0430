/*
 * Turns a property from GanttWipConstraint to Gantt into a delegate from a Gantt to its wip
 * constraint, rebuilt on every call.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.youtrack.gaprest.db.helpers.child_wrapper
import kotlin.reflect.KProperty1

class GanttSpecialInlinedChildClosure2(private val property: KProperty1<GanttWipConstraint, Gantt?>)
    : (() -> Delegate<Gantt, GanttWipConstraint?>) by {
        child_wrapper(GanttWipConstraint::class.java, property)}
