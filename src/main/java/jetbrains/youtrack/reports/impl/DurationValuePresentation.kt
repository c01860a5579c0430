package jetbrains.youtrack.reports.impl

import jetbrains.youtrack.timetracking.periodValueService

/**
 * Logged or estimated time in minutes, shown in the period format the user chose.
 */
class DurationValuePresentation(minutes: Int) : ValuePresentation() {
    override val value: Number = minutes
    override val presentation: String = periodValueService.format(minutes)
}
