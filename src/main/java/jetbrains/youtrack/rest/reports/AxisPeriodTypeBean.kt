/*
 * Describes a period-typed report axis, serialized as an "axisType" element. It passes the period
 * field type's name to AxisTypeBean and adds the workday and week settings from
 * timeTrackingProvider, plus four localized unit labels. All of these are read once, when the bean
 * is constructed.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.l10n.localizer

@XmlRootElement(name = "axisType")
@XmlType(name = "AxisPeriodTypeBean")
class AxisPeriodTypeBean : AxisTypeBean(periodFieldType.name) {
    /**
     * Hours per workday are the minutes setting divided by 60, e.g. 480 minutes gives 8.
     */
    @XmlElement(name = "hoursADay")
    val hoursADay = timeTrackingProvider.minutesPerDay / 60

    @XmlElement(name = "minutesADay")
    val minutesADay = timeTrackingProvider.minutesPerDay

    @XmlElement(name = "daysAWeek")
    val daysAWeek = timeTrackingProvider.daysAWeek

    @XmlElement(name = "w")
    val w = localizer.localizedMsg("TimeTracking.w")

    @XmlElement(name = "d")
    val d= localizer.localizedMsg("TimeTracking.d")

    @XmlElement(name = "h")
    val h= localizer.localizedMsg("TimeTracking.h")

    @XmlElement(name = "m")
    val m= localizer.localizedMsg("TimeTracking.m")
}
