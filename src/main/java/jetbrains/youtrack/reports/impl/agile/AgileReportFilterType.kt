/*
 * Enum-backed entity whose stored record is an XdAgileReportFilterType, reached through
 * entityDelegate.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity

open class AgileReportFilterType : EnumXdEntity() {
    override val xdEntity: XdAgileReportFilterType by entityDelegate()
}
