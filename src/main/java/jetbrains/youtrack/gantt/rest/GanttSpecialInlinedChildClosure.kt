/*
 * Turns a property from GanttFieldConstraint to Gantt into a delegate from a Gantt to its field
 * constraint.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.youtrack.gaprest.db.helpers.child_wrapper
import kotlin.reflect.KProperty1

class GanttSpecialInlinedChildClosure(private val property: KProperty1<GanttFieldConstraint, Gantt?>)
    : (() -> Delegate<Gantt, GanttFieldConstraint?>) by {
        /**
         * This runs on every invoke, not once at construction.
         */
        child_wrapper(GanttFieldConstraint::class.java, property)
        }
