/*
 * Factory for the link from a Gantt report to its single required XdCapacityConfig child. Each
 * invoke builds a new XdParentToOneRequiredChildLink from the stored opposite property and the
 * optional database property names.
 */
package jetbrains.youtrack.reports.impl.gantt

import kotlinx.dnq.link.XdParentToOneRequiredChildLink
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

class XdGanttReportSpecialInlinedXdChild1DefaultClosure(
    private val oppositeLink: KProperty1<XdCapacityConfig, XdGanttReport>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : () -> XdParentToOneRequiredChildLink<XdGanttReport, XdCapacityConfig> {
    override fun invoke() = XdParentToOneRequiredChildLink<XdGanttReport, XdCapacityConfig>(
        XdCapacityConfig::class.entityType,
        oppositeLink,
        dbPropertyName,
        dbOppositePropertyName
    )
}
