/*
 * Turns an interval report's column-wise JSON arrays into a list of IntervalReportGroupBean rows,
 * one per timestamp, inside an "intervalReport" element that extends the ReportDataBean base.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.history.interval.IntervalReportDataJson
import jetbrains.youtrack.reports.impl.history.interval.XdAbstractIntervalReport

@XmlRootElement(name = "intervalReport")
@XmlType(name = "IntervalReportDataBean")
class IntervalReportDataBean(report: XdAbstractIntervalReport, json: IntervalReportDataJson) : ReportDataBean(report) {
  /**
   * Index i pairs each timestamp with the i-th entry of every other array, so each array must be
   * at least as long as timestamps or the indexing throws.
   */
  @XmlElement(name = "groups")
  val groups = json.timestamps.mapIndexed { i, timestamp ->
    IntervalReportGroupBean(
      timestamp,
      json.maxs[i].toLong(),
      json.avgs[i].toLong(),
      json.mins[i].toLong(),
      json.mmxs[i].toLong(),
      json.mvgs[i].toLong(),
      json.positive[i].toInt(),
      json.negative[i].toInt()
    )
  }
}
