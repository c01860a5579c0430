package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.reports.impl.XdReportError

/**
 * The kind of failure of the last calculation of a report, as the REST API shows it.
 */
open class ReportError : EnumXdEntity() {
    override val xdEntity by entityDelegate<XdReportError>()
}
