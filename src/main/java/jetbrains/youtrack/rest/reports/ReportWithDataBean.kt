/*
 * Serializes a report as a JAXB root element named report, adding nullable parameters, current
 * data and previous data to whatever the ReportBean superclass builds from the report.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.XdReport

/**
 * JAXB leaves out any of the three extra elements that is null instead of writing it empty.
 */
@XmlRootElement(name = "report")
@XmlType(name = "ReportWithDataBean")
class ReportWithDataBean(report: XdReport<*>,
                         @XmlElement(name = "parameters")
                         val parameters: ReportParameters?,
                         @XmlElement(name = "reportData")
                         val reportData: ReportDataBean?,
                         @XmlElement(name = "oldData")
                         val oldData: ReportDataBean?) : ReportBean(report)
