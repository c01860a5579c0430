/*
 * Gives the time tracking code short accessors for shared singletons: the work time settings and
 * three beans looked up by name in the Spring service locator on every read, plus a
 * minutes-to-period conversion.
 */
package jetbrains.youtrack.timetracking

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.timetracking.periodField.PeriodFieldType
import jetbrains.youtrack.timetracking.persistence.XdWorkTimeSettings
import jetbrains.youtrack.timetracking.refactorings.ScalePeriodValuesService
import org.joda.time.Period

internal val workTimeSettings get() = XdWorkTimeSettings.get()
internal val scaleService: ScalePeriodValuesService get() = ServiceLocator.getBean("scalePeriodValuesService") as ScalePeriodValuesService
internal val periodFieldType: PeriodFieldType
    get() {
        return ServiceLocator.getBean("periodFieldType") as PeriodFieldType
    }
internal val periodValueService: PeriodValueService
    get() {
        return ServiceLocator.getBean("periodValueService") as PeriodValueService
    }

/**
 * Splits minutes into whole hours and a remainder, so 135 gives 2 hours 15 minutes; no days are
 * carried, so 1500 gives 25 hours.
 */
internal fun Int.toTimePeriod(): Period {
    val hours = this / 60
    val minutes = this % 60
    val period = Period()
        .withHours(hours)
        .withMinutes(minutes)
    return period
}
