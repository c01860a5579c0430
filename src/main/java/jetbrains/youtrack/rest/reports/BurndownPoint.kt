/*
 * Holds one burndown chart sample, serialized as a "point" element with a time label and its
 * value.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "point")
@XmlType(name = "BurndownPoint")
data class BurndownPoint(
        @XmlElement(name = "time") val time: String,
        @XmlElement(name = "value") val value: Double
)
