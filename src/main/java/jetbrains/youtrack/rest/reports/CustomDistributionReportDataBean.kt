/*
 * Wraps a custom distribution report's computed data as the XML "reportData" element, exposing
 * each data group as a GroupDataBean.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.elka.ElkaReportDataJson
import jetbrains.youtrack.reports.impl.elka.XdElkaReport

@XmlRootElement(name = "reportData")
@XmlType(name = "CustomDistributionReportDataBean")
class CustomDistributionReportDataBean(report: XdElkaReport, data: ElkaReportDataJson) : ReportDataBean(report) {
    /**
     * Built once at construction, one bean per entry of data.groups and in the same order.
     */
    @XmlElement(name = "groups")
    val groups: List<GroupDataBean> =
            data.groups.map(::GroupDataBean)
}
