/*
 * Carries the chart series and time bounds sent to the client and turns the last remain point into
 * a short summary of days left plus remaining issues, period or story points.
 * getRemainingEffortPresentation locates the last actual point by its index. It reports days
 * overdue if that point lies past the due date, and otherwise picks the unit from the estimation
 * field's type.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.customfields.common.PeriodFieldTypeExt
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.integerFieldType
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.reports.impl.agile.TimeConverting
import kotlin.math.roundToInt

/**
 * Data class for BurndownReport's json
 */
data class BurndownReportDataJson(val ideal: List<Double>,
                                  val remain: List<Double>,
                                  val spent: List<Double>?,
                                  override val from: Long,
                                  val dueDate: Long,
                                  val till: Long,
                                  val xlabel: String,
                                  val ylabel: String,
                                  override val zoneId: String) : TimeConverting {
    fun getRemainingEffortPresentation(estimationField: XdCustomFieldPrototype?): String {
        // The last point marks where the actual line ended; if none exists, the first
        // day is used.
        var lastIndex = remain.lastIndex
        if (lastIndex < 0) {
            lastIndex = 0
        }
        val oneDay = 86400000L
        // Each list index is one day after from, so with 11 points the last lies 10 days later.
        val lastDate = from + lastIndex * oneDay

        val overdue = lastDate > dueDate
        // Overdue days are counted from the current clock rather than from the last point, and are
        // truncated to whole days.
        if (overdue) {
            val now = System.currentTimeMillis()
            val overdueDays = (now - dueDate) / oneDay
            return localizer.localizedMsg("BurndownReportResult.{0}_days_overdue", overdueDays)
        }

        val remainingDays = ((dueDate - lastDate).toDouble() / oneDay).roundToInt()
        // Negative remainders are shown as zero.
        val remainingEstimation = remain.last().let {
            if (it < 0) 0.0 else it
        }
        val remainingEstimationInt = remainingEstimation.roundToInt()
        val dash = " \u2014 "
        val postfix = localizer.localizedMsg("BurndownReportResult.{0}_daysleft", remainingDays)
        return if (estimationField == null) {//counting issues
            postfix + dash + localizer.localizedMsg("BurndownReportResult.{0}_Issues", remainingEstimationInt)
        } else if (estimationField.type is PeriodFieldTypeExt) {
            // A period is shown only when the rounded value is above zero; otherwise only the days
            // left appear.
            if (remainingEstimationInt > 0) {
                postfix + dash + periodFieldType.createStringFromValue(timeTrackingProvider.getPeriod(remainingEstimationInt))
            } else {
                postfix
            }
        } else if (remainingEstimation < 0.00001) {
            postfix
        } else if (estimationField.type == integerFieldType) {
            postfix + dash + localizer.localizedMsg("BurndownReportResult.{0}_story_points", remainingEstimationInt)
        } else {
            // Fractional story points keep one decimal, so 3.14 is shown as 3.1.
            postfix + dash + String.format("%.1f", remainingEstimation) + " " + localizer.localizedMsg("BurndownReportResult.story_points")
        }
    }
}
