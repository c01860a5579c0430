package jetbrains.youtrack.api.dates

import org.joda.time.format.DateTimeFormatter

/**
 * Supplies shared Joda formatters for displaying and parsing dates.
 */
interface DateFormatsProvider {
    fun getDateNoYear(): DateTimeFormatter

    fun getReleaseDateFormat(): DateTimeFormatter

    fun getParsableDateFormat(): DateTimeFormatter

    fun getParsableTimeFormat(): DateTimeFormatter

    fun getGmailLike(): DateTimeFormatter

    fun getOptimal(): DateTimeFormatter

    fun getHumanDateTime(): DateTimeFormatter

    fun getHumanDate(): DateTimeFormatter
}
