/*
 * A property delegate that exposes a GanttReport's WorkScheduleConfig child: the ChildWrapper base
 * reads the raw value, and GanttReport's wrapper is applied to it before it is returned.
 */
package jetbrains.youtrack.reports.impl.gantt.gap

import jetbrains.youtrack.gaprest.db.helpers.ChildWrapper
import jetbrains.youtrack.reports.impl.gantt.gap.schedule.WorkScheduleConfig
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

class GanttReportWorkScheduleConfigClosure2x1 internal constructor(workScheduleConfigClass: Class<WorkScheduleConfig>, entityGetter: KProperty1<WorkScheduleConfig, GanttReport?>) : ChildWrapper<GanttReport, WorkScheduleConfig>(workScheduleConfigClass, entityGetter) {
    public override operator fun getValue(thisRef: GanttReport, property: KProperty<*>): WorkScheduleConfig {
        // The !! throws when no config is stored, so reading the property never yields null.
        return GanttReport.wrapWorkScheduleConfig(getRawValue(property, thisRef)!!)
    }
}
