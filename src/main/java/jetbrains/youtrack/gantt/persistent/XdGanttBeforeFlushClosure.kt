/*
 * Singleton that delegates every KMutableProperty1 member to the XdGantt::name property reference.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KMutableProperty1

object XdGanttBeforeFlushClosure : KMutableProperty1<XdGantt, String> by XdGantt::name
