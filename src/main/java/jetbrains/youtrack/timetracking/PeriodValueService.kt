/*
 * Turns durations held as minutes or Joda periods into display strings for the logged-in user.
 * Each format call reads the user's time tracking period format and profile locale inside a
 * transaction. It then hands the value either to one of the nested hand-written formatters or to a
 * Joda formatter built for that locale. Joda formatters are cached in concurrent maps keyed by
 * locale: one for display, with weeks down to minutes, and one for search, with years down to
 * hours.
 */
package jetbrains.youtrack.timetracking

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.timetracking.persistence.XdPeriodFieldFormat
import jetbrains.youtrack.timetracking.persistence.toMinutes
import jetbrains.youtrack.timetracking.persistence.toPeriod
import jetbrains.youtrack.timetracking.plugin.profile.timeTrackingProfileService
import kotlinx.dnq.toXd
import org.joda.time.Period
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder
import org.springframework.stereotype.Service

@Service
class PeriodValueService {
    /**
     * Formatters are built once per locale; after that the suffix text for that locale is not
     * looked up again.
     */
    private var formatters = ConcurrentHashMap<Locale, PeriodFormatter>()
    private var searchFormatters = ConcurrentHashMap<Locale, PeriodFormatter>()
    /**
     * Null when nobody is logged in, which sends format to the Joda formatter branch.
     */
    private val periodFormat
        get() = transactional {
            loggedInUserOrNull?.let {
                timeTrackingProfileService.getTimeTrackingProfile(it.toXd<XdUser>()).periodFormat
            }
        }
    private val profileLocale
        get() = transactional { userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).locale }


    /**
     * The default locale is read from the user profile on each call, and each read opens its own
     * transaction.
     */
    @JvmOverloads
    fun format(minutes: Int?, locale: Locale = profileLocale): String {
        // Null minutes give an empty string. The three named formats use the nested formatters,
        // and any other format, or none, uses the locale's Joda formatter.
        return if (minutes == null) {
            ""
        } else when (periodFormat) {
            XdPeriodFieldFormat.DAYS_HOURS_MINUTES -> UpToDaysHoursFormatter.format(minutes)
            XdPeriodFieldFormat.HOURS_MINUTES -> UpToHoursFormatter.format(minutes)
            XdPeriodFieldFormat.MINUTES -> OnlyMinutesFormatter.format(minutes)
            else -> formatter(locale).print(minutes.toPeriod()).trim()
        }
    }

    @JvmOverloads
    fun format(period: Period?, locale: Locale = profileLocale): String {
        return this.format(period?.toMinutes(), locale)
    }

    /**
     * Unlike format, ignores the user's period format and always prints through the week-to-minute
     * Joda formatter in the profile locale.
     */
    fun fullFormat(period: Period?): String {
        return if (period == null) {
            ""
        } else formatter(profileLocale).print(period).trim()
    }

    fun fullFormat(minutes: Int?): String {
        return if (minutes == null) {
            ""
        } else formatter(profileLocale).print(workTimeSettings.getPeriod(minutes)).trim()
    }

    /**
     * Each suffix carries a trailing space so that fields join with spaces, and callers trim the
     * last one; Joda leaves out zero fields by default.
     */
    private fun formatter(locale: Locale): PeriodFormatter {
        return formatters.getOrPut(locale) {
            val week = localizer.getMsgInLocale("TimeTracking.w", locale)
            val day = localizer.getMsgInLocale("TimeTracking.d", locale)
            val hour = localizer.getMsgInLocale("TimeTracking.h", locale)
            val minute = localizer.getMsgInLocale("TimeTracking.m", locale)
            PeriodFormatterBuilder()
                .rejectSignedValues(true)
                .appendWeeks().appendSuffix("$week ")
                .appendDays().appendSuffix("$day ")
                .appendHours().appendSuffix("$hour ")
                .appendMinutes().appendSuffix("$minute ")
                .toFormatter()
        }
    }

    fun formatSearchPeriod(period: Period, locale: Locale): String {
        return searchFormatter(locale).print(period).trim()
    }

    /**
     * Search periods stop at hours, so any minutes in the period are not printed.
     */
    private fun searchFormatter(locale: Locale): PeriodFormatter {
        return searchFormatters.getOrPut(locale) {
            val year = localizer.getMsgInLocale("TimeTracking.y", locale)
            val month = localizer.getMsgInLocale("TimeTracking.M", locale)
            val week = localizer.getMsgInLocale("TimeTracking.w", locale)
            val day = localizer.getMsgInLocale("TimeTracking.d", locale)
            val hour = localizer.getMsgInLocale("TimeTracking.h", locale)
            PeriodFormatterBuilder()
                .rejectSignedValues(true)
                .appendYears().appendSuffix("$year ")
                .appendMonths().appendSuffix("$month ")
                .appendWeeks().appendSuffix("$week ")
                .appendDays().appendSuffix("$day ")
                .appendHours().appendSuffix("$hour ")
                .toFormatter()
        }
    }

    /**
     * Zero or negative parts are skipped, so 0 minutes yields an empty string and 135 yields 2
     * with the hour suffix and 15 with the minute suffix.
     */
    internal object UpToHoursFormatter {
        fun format(period: Int): String {
            val hours = period / 60
            val minutes = period % 60
            val builder = StringBuilder()
            if (hours > 0) {
                builder.append(hours).append(h + " ")
            }
            if (minutes > 0) {
                builder.append(minutes).append(m + " ")
            }
            return builder.toString().trim()
        }
    }

    internal object UpToDaysHoursFormatter {
        fun format(period: Int): String {
            // Days use the configured working-day length: with 480 minutes a day, 1000 minutes
            // gives 2 days with 40 left over, so 0 hours and 40 minutes.
            val days = period / workTimeSettings.minutesADay
            val reducedMinutes = period % workTimeSettings.minutesADay
            val hours = reducedMinutes / 60
            val minutes = reducedMinutes % 60
            val builder = StringBuilder()
            if (days > 0) {
                builder.append(days).append(d + " ")
            }
            if (hours > 0) {
                builder.append(hours).append(h + " ")
            }
            if (minutes > 0) {
                builder.append(minutes).append(m + " ")
            }
            return builder.toString().trim()
        }
    }

    internal object OnlyMinutesFormatter {
        fun format(period: Int): String {
            // Unlike the other formatters, no space separates the number from the suffix, and zero
            // is printed as it is.
            return "" + "$period$m"
        }
    }
}
