/*
 * Singleton forwarding every KMutableProperty1 call to XdGanttWipConstraint::gantt, the WIP
 * constraint's link to its parent gantt.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KMutableProperty1

object XdGanttWipConstraintClosure2 : KMutableProperty1<XdGanttWipConstraint, XdGantt> by XdGanttWipConstraint::gantt
