/*
 * Exposes the application's work-time settings (daily length in minutes, days per week, working
 * weekdays) as a REST entity backed by a lazily loaded XdWorkTimeSettings. Working days travel as
 * weekday ordinals, and the daily length can also be read or written as a formatted period string,
 * both through custom property delegates. updateFrom applies work days first and rejects an empty
 * set, then applies the daily length; if that length changed and the client asked for it, a
 * background job rescales stored period values. scaleExamples previews sample durations under a
 * proposed daily length taken from a request parameter.
 */
package jetbrains.youtrack.timetracking.gaprest

import javax.ws.rs.BadRequestException

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.filters.gapRequest
import jetbrains.youtrack.timetracking.Localization
import jetbrains.youtrack.timetracking.periodValueService
import jetbrains.youtrack.timetracking.persistence.XdWorkTimeSettings
import jetbrains.youtrack.timetracking.persistence.toMinutes
import jetbrains.youtrack.timetracking.persistence.toPeriod
import jetbrains.youtrack.timetracking.plugin.WeekDays
import jetbrains.youtrack.timetracking.scaleService
import jetbrains.youtrack.timetracking.workTimeSettings

import kotlin.reflect.KProperty

import org.joda.time.Period

@RestPublic
open class WorkTimeSettings : DatabaseEntity() {
    open val firstDayOfWeek: Int
        get() = xdApplicationMetaData.defaultFirstDayOfWeek

    companion object {
        /**
         * Maps between the stored WeekDays list and integer ordinals; setValue indexes
         * WeekDays.values() directly, so each incoming integer must be a valid ordinal of that
         * enum.
         */
        object WorkDaysDelegate : PropertyDelegate<WorkTimeSettings, List<Int>>() {
            override fun getValue(thisRef: WorkTimeSettings, property: KProperty<*>): List<Int> =
                    thisRef.xdEntity.worksDaysOfWeek.map { it.ordinal }

            override fun setValue(thisRef: WorkTimeSettings, property: KProperty<*>, value: List<Int>) {
                val values = WeekDays.values()
                thisRef.xdEntity.worksDaysOfWeek = value.map{values[it]}
            }
        }

        /**
         * Reading formats minutesADay as a normalized full period string; writing parses the
         * string back into whole minutes and stores them in minutesADay.
         */
        object MinutesADayPresentationDelegate : PropertyDelegate<WorkTimeSettings, String>() {
            override fun getValue(thisRef: WorkTimeSettings, property: KProperty<*>): String {
                return Period.minutes(thisRef.minutesADay).stringRepresentation()
            }

            override fun setValue(thisRef: WorkTimeSettings, property: KProperty<*>, value: String) {
                    thisRef.minutesADay = value.asMinutes()
            }
        }

        /**
         * Parses the text with the time tracking provider, normalizes it to standard fields and
         * takes the total standard minutes, so a period of 8 hours becomes 480.
         */
        internal fun String.asMinutes() = timeTrackingProvider.parse(this).normalizedStandard().toStandardMinutes().minutes
        private fun Period.stringRepresentation() = periodValueService.fullFormat(this.normalizedStandard())

        /**
         * Builds one preview entry by parsing the sample to raw minutes and rescaling them from
         * the current daily length to the new one. Both the rescaled and the unscaled minutes are
         * then formatted with the new daily length and the current days per week, so the two
         * results can be compared.
         */
        internal fun String.toScaleExample(newMinutesADay: Int): ScaleExample {
            val input_as_raw = timeTrackingProvider.parse(this)
            val input_as_raw_minutes = input_as_raw.toMinutes()

            val oldMinutesADay = workTimeSettings.minutesADay
            val input_in_new_minutes_a_day = scaleService.scaleValues(input_as_raw_minutes, oldMinutesADay, newMinutesADay)
            return ScaleExample(this,
                    input_as_raw_minutes,
                    input_in_new_minutes_a_day,
                    input_in_new_minutes_a_day.toPeriod(workTimeSettings.daysAWeek, newMinutesADay).stringRepresentation(),
                    input_as_raw_minutes.toPeriod(workTimeSettings.daysAWeek, newMinutesADay).stringRepresentation())
        }
    }

    /**
     * The persistent entity is resolved only on first access to xdEntity.
     */
    private val xdEntityLazy: Lazy<XdWorkTimeSettings> = entityDelegate()

    override val xdEntity: XdWorkTimeSettings
        get() = xdEntityLazy.value

    var minutesADay by integer()

    @RestInternal
    var minutesADayPresentation by delegate { MinutesADayPresentationDelegate }

    open val daysAWeek by integer()

    var workDays by delegate { WorkDaysDelegate }

    @RestInternal
    open var performScale: Boolean by delegate()

    /**
     * Stays true while a global scale runs or any job tied to this settings entity is unfinished;
     * updateFrom rejects changes in that state.
     */
    @RestInternal
    open val isScaling: Boolean
        get() = scaleService.isScaling || userActionJobContainer.hasUnfinishedJobs(xdEntity)

    /**
     * Computed only when the request carries newHoursADay, which is parsed as a duration string
     * into minutes; two fixed samples, one day and one day two hours, are then previewed. Without
     * the parameter the value is null.
     */
    @RestInternal
    open val scaleExamples: List<ScaleExample>? by readOnlyDelegate {
        val newHoursADay = gapRequest?.getParameter("newHoursADay")
        if (newHoursADay != null) {
            val newMinutesADay = newHoursADay.asMinutes()
            listOf("1d".toScaleExample(newMinutesADay), "1d2h".toScaleExample(newMinutesADay))
        } else {
            null
        }
    }

    open override fun canAccess() = true
    open override fun canUpdate() = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

    override fun updateFrom(that: Entity) {
        if (this.isScaling) {
            throw BadRequestException(Localization.cannotUpdateWorkTimeSettingsWhileScalingInProgress())
        }

        // Work days are applied before the check because the emptiness test reads the updated
        // value.
        this.apply(that, WorkTimeSettings::workDays)
        if (this.workDays.isEmpty()) {
            throw BadRequestException(localizer.localizedMsg("WorkTimeSettings.emptyDays"))
        }

        // Captured before either daily-length field is applied, so the job scales from the
        // previous length.
        val oldMinutesADay = this.minutesADay

        // The presentation is applied before the raw field, so when a client sends both, the raw
        // minutesADay value wins.
        this.apply(that, WorkTimeSettings::minutesADayPresentation)
        this.apply(that, WorkTimeSettings::minutesADay)
        val updatedMinutesADay = this.minutesADay
        // Scaling is submitted only if the length really changed and the incoming entity
        // explicitly provides performScale set to true; the cast assumes that entity is a
        // WorkTimeSettings.
        if (oldMinutesADay != updatedMinutesADay && that.provides(WorkTimeSettings::performScale) && (that as WorkTimeSettings).performScale) {
            // The job is registered against this settings entity, which is what isScaling checks.
            // The captured old and new lengths are passed to the job instead of being reread.
            userActionJobContainer.submitOrReplaceTransactionalSafeSilentJob(
                    xdLoggedInUser, "scaling period values", arrayOf(this.xdEntity)) {
                scaleService.scale(oldMinutesADay, updatedMinutesADay)
            }
        }
    }
}
