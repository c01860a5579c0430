package jetbrains.youtrack.reports.impl

import jetbrains.youtrack.timetracking.periodValueService

/**
 * A sum of a period field in minutes, shown in full (weeks, days, hours as the work time settings
 * count them).
 */
class PeriodValuePresentation(minutes: Int) : ValuePresentation() {
    override val value: Number = minutes
    override val presentation: String = periodValueService.fullFormat(minutes)
}
