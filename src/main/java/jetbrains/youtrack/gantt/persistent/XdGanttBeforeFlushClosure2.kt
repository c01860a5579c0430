/*
 * Second singleton forwarding every KMutableProperty1 call to XdGantt::name, so it reads and
 * writes gantt names.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KMutableProperty1

object XdGanttBeforeFlushClosure2 : KMutableProperty1<XdGantt, String> by XdGantt::name
