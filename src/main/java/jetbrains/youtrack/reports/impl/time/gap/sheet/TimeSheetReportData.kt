package jetbrains.youtrack.reports.impl.time.gap.sheet

import jetbrains.youtrack.reports.impl.DurationValuePresentation
import jetbrains.youtrack.reports.impl.ValuePresentation
import jetbrains.youtrack.reports.impl.gap.ReportData
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetDataJson

/**
 * Spent time of a time sheet, in minutes, shown as a work duration.
 */
fun Int.toValuePresentation(): ValuePresentation = DurationValuePresentation(this)

/**
 * The calculated time sheet as the REST API shows it. Issue lines are shown when they were
 * calculated and, where the caller says so, asked for.
 */
open class TimeSheetReportData(private val _data: TimeSheetDataJson? = null,
                               private val isIssueView: Boolean? = null) : ReportData() {

    override val id: String get() = "time_sheet_data"

    private val data: TimeSheetDataJson
        get() = _data ?: throw IllegalArgumentException("Not initialised time sheet data")

    val headers: List<TimeSheetHeader> get() = data.headers.map { TimeSheetHeader(it) }

    val groups: List<TimeSheetGroup> get() = data.groups.map { TimeSheetGroup(it, (isIssueView ?: true) && data.hasIssueView) }

    val spentTime: ValuePresentation get() = data.spentTime.toValuePresentation()

    val hasIssueView: Boolean get() = data.hasIssueView

    val tooBig: Boolean get() = data.tooBig
}
