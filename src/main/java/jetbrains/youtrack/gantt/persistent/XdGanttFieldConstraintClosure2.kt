/*
 * Singleton forwarding every KMutableProperty1 call to XdGanttFieldConstraint::gantt, the
 * constraint's parent gantt link.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KMutableProperty1

object XdGanttFieldConstraintClosure2 : KMutableProperty1<XdGanttFieldConstraint, XdGantt> by XdGanttFieldConstraint::gantt
