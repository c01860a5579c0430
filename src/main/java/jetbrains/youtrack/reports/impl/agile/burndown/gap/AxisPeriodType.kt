package jetbrains.youtrack.reports.impl.agile.burndown.gap

import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.XdWorkTimeSettings

/**
 * The axis of a period field: the working time a client needs to show period values.
 */
public open class AxisPeriodType : AxisType(periodFieldType.name) {
    public open val hoursADay: Int get() = timeTrackingProvider.minutesPerDay / XdWorkTimeSettings.MINUTES_IN_HOUR

    public open val minutesADay: Int get() = timeTrackingProvider.minutesPerDay

    public open val daysAWeek: Int get() = timeTrackingProvider.daysAWeek
}
