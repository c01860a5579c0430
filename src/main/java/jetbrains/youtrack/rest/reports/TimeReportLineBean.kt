/*
 * Flattens one time report line into a reportLine element. The user, issue id and summary are
 * copied, the times are formatted as period strings, and the per-work-type durations become nested
 * WorkTypeDuration elements.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.mps.webr.runtime.uri.QueryParameter
import jetbrains.youtrack.reports.impl.time.simple.TimeReportLineView
import jetbrains.youtrack.timetracking.toTimePeriod

import webr.framework.url.UrlUtil

@XmlRootElement(name = "reportLine")
@XmlType(name = "TimeReportLineBean")
class TimeReportLineBean(line: TimeReportLineView) {
    /**
     * These are nullable copies, and JAXB omits such an attribute when the view has no value for
     * it.
     */
    @field:XmlAttribute(name = "userName")
    val userName: String? = line.userVisibleName

    @field:XmlAttribute(name = "issueId")
    val issueId: String? = line.issueId

    /**
     * Builds a link to the Issue HTML template, passing the line's issueId as the issueId query
     * parameter.
     */
    @field:XmlAttribute(name = "issueUrl")
    val issueUrl: String = UrlUtil.getHtmlTemplateUri("Issue", "issueId", QueryParameter("issueId", line.issueId))
    @field:XmlAttribute(name = "issueSummary")
    val issueSummary: String? = line.issueSummary

    @field:XmlAttribute(name = "duration")
    val duration: String = line.duration.toTimePeriod().toPeriodPresentation()
    @field:XmlAttribute(name = "estimation")
    val estimation: String = line.estimation.toTimePeriod().toPeriodPresentation()
    @field:XmlAttribute(name = "groupName")
    val groupName: String = line.groupName
    /**
     * Produces one entry per map key, the work type name; each value is converted to Int before
     * WorkTypeDuration formats it.
     */
    @field:XmlElement(name = "typeDurations")
    val typeDurations: List<WorkTypeDuration> = line.typeDurations.map { WorkTypeDuration(it.key, it.value.toInt()) }
}
