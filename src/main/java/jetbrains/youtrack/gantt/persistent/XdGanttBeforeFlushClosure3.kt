/*
 * Singleton forwarding every KMutableProperty1 call to XdGantt::startDate, giving get and set
 * access to a Joda DateTime.
 */
package jetbrains.youtrack.gantt.persistent

import org.joda.time.DateTime
import kotlin.reflect.KMutableProperty1

object XdGanttBeforeFlushClosure3 : KMutableProperty1<XdGantt, DateTime> by XdGantt::startDate
