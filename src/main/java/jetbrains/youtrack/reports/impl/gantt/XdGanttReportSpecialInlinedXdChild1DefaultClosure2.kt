/*
 * Same factory shape as the capacity config closure, but for the report's required
 * XdWorkScheduleConfig child. The opposite link and the optional database property names go
 * straight into the link constructor on each invoke.
 */
package jetbrains.youtrack.reports.impl.gantt

import kotlinx.dnq.link.XdParentToOneRequiredChildLink
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

class XdGanttReportSpecialInlinedXdChild1DefaultClosure2(
    private val oppositeLink: KProperty1<XdWorkScheduleConfig, XdGanttReport>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : () -> XdParentToOneRequiredChildLink<XdGanttReport, XdWorkScheduleConfig> {
    override fun invoke() = XdParentToOneRequiredChildLink<XdGanttReport, XdWorkScheduleConfig>(
        XdWorkScheduleConfig::class.entityType,
        oppositeLink,
        dbPropertyName,
        dbOppositePropertyName
    )
}
