/*
 * Converts one group of a time report view into a denormalizedItem element whose label, totals and
 * line beans are all computed once at construction.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.time.simple.TimeReportGroupView
import jetbrains.youtrack.timetracking.toTimePeriod

@XmlRootElement(name = "denormalizedItem")
@XmlType(name = "TimeReportGroupBean")
class TimeReportGroupBean(group: TimeReportGroupView) {
    /**
     * The label is chosen by priority. A linked issue gives its id and summary, so PRJ-12 with
     * summary Crash gives "PRJ-12 Crash". Otherwise a linked user gives the visible name, with the
     * postfix appended when it is non-null. Otherwise the group's own name is used.
     */
    @field:XmlAttribute(name = "name")
    val name: String = group.meta.linkedIssue?.run { "$idReadable $summary" }
                    ?: group.meta.linkedUser?.run { (if (postfix == null) visibleName else "$visibleName $postfix") }
                    ?: group.name
    @field:XmlAttribute(name = "duration")
    val duration: String = group.duration.toTimePeriod().toPeriodPresentation()
    @field:XmlAttribute(name = "estimation")
    val estimation: String = group.estimation.toTimePeriod().toPeriodPresentation()
    /**
     * Each line of the group is wrapped in order by TimeReportLineBean.
     */
    @field:XmlElement(name = "lines")
    val lines: List<TimeReportLineBean> = group.lines.map { TimeReportLineBean(it) }
}
