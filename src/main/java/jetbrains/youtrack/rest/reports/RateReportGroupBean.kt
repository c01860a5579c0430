/*
 * Holds one time bucket of a rate report: its timestamp and its positive and negative counts.
 * These are written as XML attributes on the fields.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "groups")
@XmlType(name = "RateReportGroupBean")
data class RateReportGroupBean(

    @field:XmlAttribute(name = "timestamp") val timestamp: Long,
    @field:XmlAttribute(name = "positive") val positive: Int,
    @field:XmlAttribute(name = "negative") val negative: Int

)
