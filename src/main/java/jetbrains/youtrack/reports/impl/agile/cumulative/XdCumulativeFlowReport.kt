package jetbrains.youtrack.reports.impl.agile.cumulative

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.color.IndexedPallet
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportEntityType
import kotlinx.dnq.query.XdQuery

/**
 * A cumulative flow report: per day of its period, how many of its issues stand in each series,
 * the series being the values of a field.
 */
abstract class XdCumulativeFlowReport(entity: Entity) : XdReport<CumulativeFlowReportDataJson>(entity) {
    companion object : XdReportEntityType<CumulativeFlowReportDataJson, XdCumulativeFlowReport>("CumulativeFlowReport")

    abstract val issues: XdQuery<XdIssue>

    /**
     * The field summed up instead of counting issues; null counts issues.
     */
    abstract val aggregationField: IField?

    abstract fun datePeriod(now: Long): DatePeriod

    abstract fun getXLabel(): String

    /**
     * The series of each value presentation.
     */
    abstract val seriesIndex: Map<String, Int>

    abstract fun getColumnPresentations(): List<String>

    abstract val columnColors: List<IndexedPallet>
}
