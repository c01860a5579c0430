package jetbrains.youtrack.reports.impl.gantt

import kotlin.reflect.KProperty1

/**
 * The report side of a work schedule config's parent link.
 */
internal object XdWorkScheduleConfigReportClosure2 : KProperty1<XdGanttReport, XdWorkScheduleConfig?> by XdGanttReport::workScheduleConfig
