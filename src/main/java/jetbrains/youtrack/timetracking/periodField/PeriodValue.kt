/*
 * REST value for a period field. It either holds a parsed Period or, when none is given, derives
 * one from the minutes and presentation properties supplied with the request.
 */
package jetbrains.youtrack.timetracking.periodField

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.timetracking.periodValueService
import jetbrains.youtrack.timetracking.workTimeSettings
import org.joda.time.Period

@RestPublic
open class PeriodValue(private val _period: Period? = null) : Entity() {
    /**
     * With no resolvable period the id becomes the string "null".
     */
    override val id get() = getPeriod().toString()

    open val minutes: Int get() {
        // Requires a held period and converts it with the work time settings.
        return workTimeSettings.getMinutes(_period!!)
    }

    open val presentation: String
        get() {
            return periodValueService.format(_period)
        }

    @JsonIgnore
    fun getPeriod(): Period? {
        // A period passed to the constructor always wins over supplied properties.
        if (_period != null) return _period
        var result: Period? = null
        if (provides(PeriodValue::minutes)) {
            result = workTimeSettings.getPeriod(minutes)
        }
        if (provides(PeriodValue::presentation)) {
            // An empty presentation is ignored, leaving any result from minutes unchanged.
            if (!presentation.isEmpty()) {
                if (result != null) {
                    // When both minutes and presentation are supplied they must parse to the same
                    // period, otherwise the request fails.
                    if (result != timeTrackingProvider.parse(presentation)) {
                        throw LocalizedBadRequestException("PeriodIssueCustomField.conflict_in_period_value")
                    }
                } else {
                    result = timeTrackingProvider.parse(presentation)
                }
            }
        }
        // Null when neither property was supplied.
        return result
    }

    override fun canAccess() = true
}
