/*
 * Feeds major garbage collections into the performance log: install adds a listener to every
 * collector bean that emits notifications, and each end-of-major-GC event becomes a finished job
 * entry.
 */
package jetbrains.hub.server.maintenance.performance

import java.lang.management.ManagementFactory
import javax.management.NotificationEmitter
import javax.management.openmbean.CompositeData

object GcMxBeanListener {
    fun install() {
        val started = ManagementFactory.getRuntimeMXBean().startTime
        ManagementFactory.getGarbageCollectorMXBeans().filterIsInstance<NotificationEmitter>().forEach { gc ->
            gc.addNotificationListener({ n, _ ->
                if (PerformanceMonitor.ENABLED && n.type == "com.sun.management.gc.notification") {
                    val compositeData = n.userData as CompositeData
                    val gcAction = compositeData.get("gcAction")
                    if (gcAction == "end of major GC") {
                        val gcInfo = compositeData.get("gcInfo") as CompositeData
                        val start = gcInfo.get("startTime")
                        val end = gcInfo.get("endTime")
                        if (start is Long && end is Long) {
                            // GC times are relative to JVM start, so adding started makes them
                            // wall-clock: started 1000000, start 500, end 620 logs 1000500 and
                            // 1000620.
                            PerformanceMonitor.job(-1071724563, "major GC", started + start, started + end, {})
                        }
                    }
                }
            }, null, null)
        }
    }
}
