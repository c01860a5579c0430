/*
 * Builds the XML "column" element for one axis column of a matrix report from a ColumnJson. The
 * column's query string is resolved against the given projects twice, once into a URL and once
 * into an issues query. Its size is formatted with the report's value type, and its name, index,
 * colour index and avatar are copied unchanged.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.reports.impl.distribution.ColumnJson
import jetbrains.youtrack.reports.plugin.getQuery
import jetbrains.youtrack.reports.plugin.getQueryUrl

import kotlinx.dnq.query.XdQuery

@XmlRootElement(name = "column")
@XmlType(name = "MatrixReportColumnBean")
class MatrixReportColumnBean(
  column: ColumnJson,
  projects: XdQuery<XdProject>,
  valueType: String
) {
  @XmlElement(name = "name")
  val name: String = column.displayName

  /**
   * Declared nullable, so a column may be written without a link.
   */
  @XmlElement(name = "queryUrl")
  val queryUrl: String? = projects.getQueryUrl(column.queryString)

  @XmlElement(name = "issuesQuery")
  val issuesQuery = projects.getQuery(column.queryString)

  /**
   * Every column of one report gets the same valueType, so all sizes are formatted the same way.
   */
  @XmlElement(name = "size")
  val size = column.size.toValuePresentation(valueType)

  @XmlElement(name = "index")
  val index = column.index

  @XmlElement(name = "colorIndex")
  val colorIndex = column.colorIndex

  @XmlElement(name = "avatarUrl")
  val avatarUrl = column.avatarUrl
}
