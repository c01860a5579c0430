/*
 * Copies a GroupJson's presentation and values into an XML "group" element; both are read once,
 * when the bean is built.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.elka.GroupJson

@XmlRootElement(name = "group")
@XmlType(name = "GroupDataBean")
class GroupDataBean(group: GroupJson) {
  @XmlElement(name = "presentation")
  val presentation = group.presentation

  @XmlElement(name = "values")
  val values = group.values

}
