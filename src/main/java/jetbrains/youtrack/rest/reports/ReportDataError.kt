/*
 * Describes a failed report calculation as data: the error's enum constant name and the stored
 * error message. Each of these may be null.
 */
package jetbrains.youtrack.rest.reports

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.XdReport

@XmlRootElement(name = "reportDataError")
@XmlType(name = "ReportDataError")
class ReportDataError(report: XdReport<*>) : ReportDataBean(report) {

    // enum constant name stored on the error entity
    @XmlAttribute(name = "reportError")
    val reportError: String? = report.error?.entity?.let {
        // The lookup falls back to null when the property is absent. A null error or a null entity
        // stops the chain before the lookup.
        PrimitiveAssociationSemantics.get(it, "__ENUM_CONST_NAME__", String::class.java, null)
    }

    @XmlAttribute(name = "errorMessage")
    val errorMessage = report.errorMessage

}
