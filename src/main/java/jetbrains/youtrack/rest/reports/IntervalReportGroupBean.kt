/*
 * Holds one interval-report point, written as XML attributes rather than child elements: a
 * timestamp, the max, avg, min, mmx and mvg values, and the pos and neg counts.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

/**
 * As a data class, two groups with the same eight values are equal.
 */
@XmlRootElement(name = "groups")
@XmlType(name = "IntervalReportGroupBean")
data class IntervalReportGroupBean(
  @XmlAttribute(name = "timestamp")
  val timestamp: Long,
  @XmlAttribute(name = "max")
  val max: Long,
  @XmlAttribute(name = "avg")
  val avg: Long,
  @XmlAttribute(name = "min")
  val min: Long,
  @XmlAttribute(name = "mmx")
  val mmx: Long,
  @XmlAttribute(name = "mvg")
  val mvg: Long,
  @XmlAttribute(name = "pos")
  val pos: Int,
  @XmlAttribute(name = "neg")
  val neg: Int
)
