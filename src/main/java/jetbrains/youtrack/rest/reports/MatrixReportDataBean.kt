/*
 * Assembles the XML "reportData" element for a matrix report from its computed
 * MatrixReportDataJson. The column headers on both axes, the total and every cell count are all
 * formatted with the data's single valueType. Each column resolves its own queries against the
 * report's readableProjects, while the cell queries come from the data's queryStrings.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.toIssuesQueries
import jetbrains.youtrack.reports.toQueriesUrls
import jetbrains.youtrack.reports.impl.distribution.matrix.MatrixReportDataJson
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport

@XmlRootElement(name = "reportData")
@XmlType(name = "MatrixReportDataBean")
class MatrixReportDataBean(
  report: XdMatrixReport,
  data: MatrixReportDataJson
) : ReportDataBean(report) {

  @XmlElement(name = "xfilter")
  val xfilter = data.xfilter

  @XmlElement(name = "yfilter")
  val yfilter = data.yfilter

  @XmlElement(name = "total")
  val total = data.total.toValuePresentation(data.valueType)

  @XmlElement(name = "xcolumns")
  val xcolumns = data.xcolumns.map { MatrixReportColumnBean(it, report.readableProjects, data.valueType) }

  @XmlElement(name = "ycolumns")
  val ycolumns = data.ycolumns.map { MatrixReportColumnBean(it, report.readableProjects, data.valueType) }

  /**
   * Keeps the nested list shape of cells and only formats each value, so a count's position still
   * matches its cell.
   */
  @XmlElement(name = "counts")
  val counts = data.cells.map {
    it.map { it.toValuePresentation(data.valueType) }
  }

  @XmlElement(name = "queryUrls")
  val queryUrls = report.toQueriesUrls(data.queryStrings)

  @XmlElement(name = "issuesQueries")
  val issuesQueries = report.toIssuesQueries(data.queryStrings)

  @XmlElement(name = "omitted")
  var omitted = 0
    private set
}
