/*
 * Holds one cumulative flow sample, serialized as a "series" element: a date label and the values
 * recorded for that date, kept as strings.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "series")
@XmlType(name = "CumulativeFlowDateDistribution")
data class CumulativeFlowDateDistribution(
        @XmlElement(name = "date") val date: String,
        @XmlElement(name = "values") val values: List<String>
)
