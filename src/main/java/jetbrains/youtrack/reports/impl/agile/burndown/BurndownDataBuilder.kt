/*
 * Builds the ideal, remaining and spent series of a burndown chart. The constructor fixes from,
 * dueDate and till from the period and the current time. build then calls init and lets the
 * subclass fill the per-day DayData and sprintTotalEstimation in calculateRealBurndown. Only after
 * that does it read them, walking the days for the actual line and spreading the total over
 * workdays for the ideal line. Subclasses supply yLabel and may override the starting remainder
 * and whether spent time is reported.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.persistent.timezone
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.impl.history.DayDistributedDataBuilder
import org.joda.time.DateTimeZone

abstract class BurndownDataBuilder(
        //Covering period and Due Date are not the same
        protected val report: XdBurndownReport,
        period: DatePeriod,
        now: Long
) : DayDistributedDataBuilder<BurndownDataBuilder.DayData>(now) {
    /**
     * Per-day accumulator: build subtracts progress from the running remainder and adds spent to
     * the running spent total.
     */
    data class DayData(var ideal: Double = 0.0, var progress: Double = 0.0, var spent: Double = 0.0)

    // Locally computed total estimation for the sprint
    protected var sprintTotalEstimation: Double = 0.0

    /**
     * Exclusive end of the period, which is the start of the day after its last day.
     */
    private val dueDate: Long
    protected abstract val yLabel: String
    private val xLabel: String
        get() {
            return if (report.hidden) {
                localizer.localizedMsg("BurndownDataBuilder.Sprint_timeline")
            } else {
                localizer.localizedMsg("BurndownDataBuilder.Timeline")
            }
        }

    open fun isSpentTimeCalculated(): Boolean {
        return false
    }

    protected abstract fun calculateRealBurndown(monitor: ReportCalculationMonitor)

    /**
     * When non-null, this replaces sprintTotalEstimation as the start of the actual line only; the
     * ideal line still starts from sprintTotalEstimation.
     */
    protected open fun getOverriddenInitialRemain(): Double? = null //return total estimation for most of implementations

    init {
        val startTimeInUserZone = period.from
        val finishTimeInUserZone = period.to
        from = startTimeInUserZone
        // Both end days are counted, so a period from day 0 to day 9 gives 10 days and a due date
        // at day 10.
        val daysInPeriod = (finishTimeInUserZone - startTimeInUserZone) / 86400000L + 1
        dueDate = startTimeInUserZone + 86400000L * daysInPeriod
        val daysUntilTomorrow = (now - startTimeInUserZone) / 86400000L + 1
        val daysInPeriodPlusHalf = daysInPeriod + daysInPeriod / 2
        // The chart extends past the due date up to tomorrow, capped at one and a half periods.
        // With 10 days and now at day 12, daysUntilTomorrow is 13 and till is day 13. At day 20 it
        // is capped at day 15, and before the due date till equals dueDate.
        val daysInExtendedPeriod = if (daysUntilTomorrow < daysInPeriod) {
            daysInPeriod
        } else {
            if (daysUntilTomorrow < daysInPeriodPlusHalf) daysUntilTomorrow else daysInPeriodPlusHalf
        }
        till = startTimeInUserZone + 86400000L * daysInExtendedPeriod
    }

    override fun createDayData(): DayData {
        return DayData()
    }

    /**
     * This method builds the burndown report
     *
     * @return json data
     */
    fun build(monitor: ReportCalculationMonitor): BurndownReportDataJson {
        init()
        calculateRealBurndown(monitor)

        val zone = timezone(report.owner)
        val ideal = calculateIdealBurndown(zone)
        val remain = ArrayList<Double>()
        val spent = ArrayList<Double>()

        var currentRemain = getOverriddenInitialRemain() ?: sprintTotalEstimation
        var currentSpent = 0.0
        var notCutOff = true
        val data = this.data

        for ((dayStart, dayData) in data.entries) {
            // The point is added before the cut-off check, so the first day after now, or the
            // first day at or after the due date with nothing left, still gets a point before the
            // line stops.
            remain.add(currentRemain)
            spent.add(currentSpent)
            if (currentRemain <= 0.0 && dayStart >= dueDate || dayStart > now) {
                notCutOff = false
                break
            }
            currentRemain -= dayData.progress
            currentSpent += dayData.spent
        }

        // Without a cut-off, one more point records the remainder after the last day's progress.
        if (notCutOff) {
            remain.add(currentRemain)
            spent.add(currentSpent)
        }

        return BurndownReportDataJson(ideal, remain, if (isSpentTimeCalculated()) spent else null, from, dueDate, till, xLabel, yLabel, zone.id)
    }

    private fun calculateIdealBurndown(zone: DateTimeZone): List<Double> {
        // Take in account holidays
        val burndownTimes = HashSet<Long>()
        var date = from
        // Only workdays in the range from from up to but not including dueDate burn effort; other
        // days keep the ideal line flat.
        while (date < dueDate) {
            if (timeTrackingProvider.isWorkDay(date, zone)) {
                burndownTimes.add(date)
            }
            date += 86400000L
        }

        val idealBurndown = ArrayList<Double>()
        // With a total of 10 and 5 workdays, each workday burns 2; with no workdays the line stays
        // at the total.
        val burndownInDay = if (burndownTimes.isNotEmpty()) sprintTotalEstimation / burndownTimes.size else 0.0
        var currentRemain = sprintTotalEstimation
        date = from
        // The inclusive bound yields one point per period day plus one for the due date, each
        // holding the remainder at that day's start.
        while (date <= dueDate) {
            idealBurndown.add(currentRemain)
            if (burndownTimes.contains(date)) {
                currentRemain -= burndownInDay
            }
            // Repeated subtraction can drift slightly below zero, so the line is clamped at zero.
            if (currentRemain < 0.0) {
                currentRemain = 0.0
            }
            date += 86400000L
        }
        return idealBurndown
    }
}
