/*
 * Singleton forwarding every KMutableProperty1 call to XdGanttMember::gantt, the member's link to
 * its owning gantt.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KMutableProperty1

object XdGanttMembersClosure2 : KMutableProperty1<XdGanttMember, XdGantt> by XdGanttMember::gantt
