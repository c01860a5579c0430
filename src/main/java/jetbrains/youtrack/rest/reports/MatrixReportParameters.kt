/*
 * Wraps an optional presentation string in an XML "parameters" element, adding it to what the
 * ReportParameters base carries.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "parameters")
@XmlType(name = "MatrixReportParameters")
class MatrixReportParameters(
  @XmlElement(name = "presentation")
  var presentation: String? = null
) : ReportParameters()
