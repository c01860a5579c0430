/*
 * A REST entity for a duration in minutes, shown through a presentation formatted from its period.
 * targetMinutes works out the minutes to store. It uses the constructor value when there is one;
 * otherwise it takes the client-supplied minutes, the presentation, or both, and requires the two
 * to agree.
 */
package jetbrains.youtrack.timetracking.periodField

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.timetracking.periodValueService
import jetbrains.youtrack.timetracking.persistence.toMinutes
import jetbrains.youtrack.timetracking.toTimePeriod

import org.joda.time.Period

@RestPublic
open class DurationValue(
        private val _minutes: Int? = null,
        private val period: Period? = _minutes?.toTimePeriod()
) : Entity() {

    /**
     * With no minutes, the id is an empty string.
     */
    override val id: String
        get() = _minutes?.toString() ?: ""

    val minutes: Int
        get() = _minutes!!

    val presentation: String
        get() = periodValueService.fullFormat(period)

    // Final, so that a value a client sent (a POJO subclass) computes it here rather than reading
    // it from the sent map.
    @get:JsonIgnore
    final val targetMinutes: Int?
        get() {
            if (_minutes != null) return _minutes

            var result: Int? = null

            // The minutes property is read only when it was provided.
            if (provides(DurationValue::minutes))
                result = minutes

            // An empty presentation is ignored. If minutes were also given, the presentation must
            // parse to the same count: for example, minutes 90 with a presentation that parses to
            // 120 is rejected as a localized bad request.
            if (provides(DurationValue::presentation) && presentation.isNotEmpty()) {
                if (result != null) {
                    if (result != timeTrackingProvider.parse(presentation).toMinutes())
                        throw LocalizedBadRequestException("PeriodIssueCustomField.conflict_in_period_value")
                } else
                    result = timeTrackingProvider.parse(presentation).toMinutes()
            }

            // Null when neither property yields a value.
            return result
        }

    /**
     * Access is granted unconditionally.
     */
    override fun canAccess() = true
}
