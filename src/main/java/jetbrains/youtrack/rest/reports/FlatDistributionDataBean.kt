/*
 * Wraps a flat distribution or transition report's column data as the XML "reportData" element
 * under "xcolumns".
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson

@XmlRootElement(name = "reportData")
@XmlType(name = "FlatDistributionDataBean")
class FlatDistributionDataBean(report: XdReport<*>, data: ColumnsDataJson) : ReportDataBean(report) {

    /**
     * Every column bean is given the report's readableProjects and the data's shared valueType, so
     * all columns are built with the same project set and value type.
     */
    @XmlElement(name = "xcolumns")
    val xcolumns: List<MatrixReportColumnBean> = data.columns.map {
        MatrixReportColumnBean(it, report.readableProjects, data.valueType)
    }
}
