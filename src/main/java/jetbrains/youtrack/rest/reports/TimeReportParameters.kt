/*
 * Report parameters that carry a single perUserAvailable flag, serialized as a parameters element.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "parameters")
@XmlType(name = "TimeReportParameters")
class TimeReportParameters(@XmlElement(name = "perUserAvailable")
                           var perUserAvailable: Boolean) : ReportParameters()
