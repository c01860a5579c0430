/*
 * A property delegate that reads a GanttReport's raw capacity config entity and turns it into the
 * typed REST class through GanttReport.wrapCapacityConfig.
 */
package jetbrains.youtrack.reports.impl.gantt.gap

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.helpers.ChildWrapper
import jetbrains.youtrack.reports.impl.gantt.gap.capacity.CapacityConfig

import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

class GanttReportCapacityConfigClosure2x1 internal constructor(clazz: Class<CapacityConfig>, property: KProperty1<CapacityConfig, GanttReport?>)
    : ChildWrapper<GanttReport, CapacityConfig>(clazz, property) {

    /**
     * The non-null assertion throws NullPointerException when getRawValue yields null, so this
     * getter never returns null.
     */
    override fun getValue(thisRef: GanttReport, property: KProperty<*>): CapacityConfig {
        val config: Entity? = getRawValue(property, thisRef)
        return GanttReport.wrapCapacityConfig(config!!)
    }

}
