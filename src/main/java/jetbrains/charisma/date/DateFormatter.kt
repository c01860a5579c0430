package jetbrains.charisma.date

import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.springframework.stereotype.Component

/**
 * The date formats that users choose in their profiles. A format is named by its pattern; no name,
 * or a name that is not a valid pattern, gives the default format.
 */
@Component("dateFormatter")
class DateFormatter {
    fun getDatePatternForName(name: String?): String {
        if (name.isNullOrBlank()) return DEFAULT_PATTERN
        return try {
            DateTimeFormat.forPattern(name)
            name
        } catch (e: IllegalArgumentException) {
            DEFAULT_PATTERN
        }
    }

    fun getDateFormatterForName(name: String?): DateTimeFormatter = DateTimeFormat.forPattern(getDatePatternForName(name))

    /**
     * The format that the id names; ids are the format names of the profiles.
     */
    fun getFormatDescriptorById(id: String?): FormatDescriptor = FormatDescriptor(getDatePatternForName(id))

    class FormatDescriptor(val dateTimePattern: String)

    companion object {
        const val DEFAULT_PATTERN = "yyyy-MM-dd"
    }
}

val dateFormatter: DateFormatter
    get() = ServiceLocator.getBean("dateFormatter") as DateFormatter
