/*
 * Builds the rate report payload by pairing each timestamp with the positive and negative counts
 * at the same index into group beans. It also carries the fixed time range that the data covers.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.history.rate.RateReportDataJson
import jetbrains.youtrack.reports.impl.history.rate.XdRateReport

@XmlRootElement(name = "rate")
@XmlType(name = "RateReportDataBean")
class RateReportDataBean(report: XdRateReport, data: RateReportDataJson): ReportDataBean(report) {

    @XmlElement(name = "groups")
    val groups = data.timestamps.mapIndexed {
        // The index i from timestamps reads the same slot in both series, so each series needs at
        // least as many entries as timestamps. For example, timestamps [t0, t1] with positive [3,
        // 5] and negative [1, 0] give groups (t0, 3, 1) and (t1, 5, 0).
        i, it -> RateReportGroupBean(it.toLong(), data.positiveSeries[i].toInt(), data.negativeSeries[i].toInt())
    }

    @XmlElement(name = "range")
    val range = FixedTimeRangeBean(data.from, data.to)

}
