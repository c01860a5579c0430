/*
 * Turns a time report and its computed data view into a timeReportData element. The totals become
 * formatted period strings, and each group in the view becomes a TimeReportGroupBean that in turn
 * wraps its own lines, so the whole tree is built in one constructor pass.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataView
import jetbrains.youtrack.reports.impl.time.simple.XdTimeReport
import jetbrains.youtrack.timetracking.toTimePeriod

@XmlRootElement(name = "timeReportData")
@XmlType(name = "TimeReportDataBean")
class TimeReportDataBean(
    report: XdTimeReport,
    reportDto: TimeReportDataView,
    perUser: Boolean
) : ReportDataBean(report) {

    /**
     * Copied from the constructor argument as given, not read from the report or the view.
     */
    @field:XmlAttribute(name = "perUser")
    val perUser = perUser
    @field:XmlAttribute(name = "groupBy")
    val groupBy: String
    @field:XmlAttribute(name = "estimation")
    val estimation: String
    @field:XmlAttribute(name = "duration")
    val duration: String
    @field:XmlElement(name = "groups")
    val groups: List<TimeReportGroupBean>

    init {

        // The grouping name comes from the report entity, while the totals below come from the
        // data view.
        groupBy = report.groupingName
        estimation = reportDto.estimation.toTimePeriod().toPeriodPresentation()
        // The duration attribute is filled from the view's spentTime.
        duration = reportDto.spentTime.toTimePeriod().toPeriodPresentation()
        // Keeps the view's group order; an empty group list yields no groups elements.
        groups = reportDto.groups.map { TimeReportGroupBean(it) }
    }
}
