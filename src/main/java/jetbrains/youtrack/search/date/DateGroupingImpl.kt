/*
 * Base for the calendar groupings: the constructor fixes a chronology from the logged-in user's
 * time zone and the application locale. period rounds a timestamp down through the property a
 * subclass selects, then wraps it in a DateRangeFieldValue. Subclasses supply select and fmt, and
 * may turn off the end label.
 */
package jetbrains.youtrack.search.date

import java.util.Calendar
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.persistent.XdApplicationMetaData
import org.joda.time.Chronology
import org.joda.time.DateTime
import org.joda.time.convert.ConverterManager
import org.joda.time.format.DateTimeFormatter

abstract class DateGroupingImpl : DateGrouping {
    private val chronology: Chronology

    /**
     * Runs once per instance, so a grouping keeps the time zone of the user who was logged in when
     * it was built.
     */
    init {
        val tz = userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).timeZone
        val calendar = Calendar.getInstance(tz.toTimeZone(), XdApplicationMetaData.locale)
        val converter = ConverterManager.getInstance().getInstantConverter(calendar)
        chronology = converter.getChronology(calendar, tz)
    }

    override fun period(date: Long?): IFieldValue<*> {
        // Joda reads a null instant as the current time.
        var time = DateTime(date, chronology)
        val by = select(time)
        // The minimum of the selected property is the group start; with millisOfDay, a time of
        // 15:30 becomes 00:00.
        time = by.withMinimumValue()
        return DateRangeFieldValue(time.millis, fmt.print(time), if (useMaxValue) fmt.print(by.withMaximumValue()) else null, "")
    }

    /**
     * The property chosen here sets the group size.
     */
    abstract fun select(time: DateTime): DateTime.Property
    abstract val fmt: DateTimeFormatter

    // whether the presentation also prints the end of the range
    open val useMaxValue = true
}
