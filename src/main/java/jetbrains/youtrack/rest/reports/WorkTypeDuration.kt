/*
 * Pairs a work type name with the time spent, formatted from an integer duration into a period
 * string.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.timetracking.toTimePeriod

@XmlRootElement(name = "line")
@XmlType(name = "WorkTypeDuration")
class WorkTypeDuration(@field:XmlAttribute(name = "workType") val workType: String, duration: Int) {
    @field:XmlAttribute(name = "timeSpent")
    val timeSpent: String

    init {
        // Only the formatted string is kept; the raw duration is not serialized.
        timeSpent = duration.toTimePeriod().toPeriodPresentation()
    }
}
