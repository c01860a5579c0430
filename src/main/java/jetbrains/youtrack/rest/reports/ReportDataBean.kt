/*
 * Serves as the base type for report data payloads and keeps no fields of its own. XmlSeeAlso lets
 * JAXB bind the ReportDataError subclass in its place.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.XdReport

@XmlRootElement(name = "reportData")
@XmlType(name = "ReportDataBean")
@XmlSeeAlso(ReportDataError::class)
open class ReportDataBean(report: XdReport<*>)
