/*
 * Pairs a numeric value with its display string as an XML "line" element.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "line")
@XmlType(name = "ValuePresentation")
class OldValuePresentation(
  val value: Number,
  val presentation: String
)
