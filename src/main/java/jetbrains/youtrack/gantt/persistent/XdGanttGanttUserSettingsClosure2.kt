/*
 * Singleton forwarding every KMutableProperty1 call to XdGanttUserSettings::gantt, the link from a
 * settings entity to its gantt.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KMutableProperty1

object XdGanttGanttUserSettingsClosure2 : KMutableProperty1<XdGanttUserSettings, XdGantt> by XdGanttUserSettings::gantt
