/*
 * Exposes persisted work time settings as a JAXB timesettings bean, deriving every value from the
 * optional entity at construction.
 */
package jetbrains.youtrack.rest.timetracking.pojo

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlElementWrapper
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.timetracking.persistence.XdWorkTimeSettings

@XmlRootElement(name = "timesettings")
@XmlType(name = "WorkTimeSettings")
@XmlAccessorType(XmlAccessType.FIELD)
class WorkTimeSettings(settings: XdWorkTimeSettings? = null) {
    /**
     * Whole hours come from integer division, so 450 minutes gives 7. Unlike the other fields,
     * this one falls back to 0 rather than null when there is no entity.
     */
    @field:XmlElement(name = "hoursADay")
    var hoursADay: Int? = settings?.minutesADay?.div(60) ?: 0

    @field:XmlElement(name = "minutesADay")
    var minutesADay: Int? = settings?.minutesADay

    @field:XmlElement(name = "daysAWeek")
    var daysAWeek: Int? = settings?.daysAWeek

    /**
     * Each working day is written as the ordinal of its day-of-week enum value, with each value in
     * a workDay element inside a workWeek wrapper.
     */
    @field:XmlElementWrapper(name = "workWeek")
    @field:XmlElement(name = "workDay")
    var workDay: List<Int>? = settings?.worksDaysOfWeek?.map { it.ordinal }
}
