/*
 * Builds the date-based swimlanes, each an inclusive millisecond range tied to a numeric id. The
 * ranges are counted from a given moment, using the logged-in user's time zone and date format.
 * Both are read from that user's profile on first use and then kept for the life of this instance.
 * `fromTimestamp` and `fromId` both look through the list that subclasses build for the current
 * time.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.youtrack.core.l10n.localizer

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter

import jetbrains.charisma.date.dateFormatter
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService

abstract class DateAttributeProvider {
  internal val dateTimeFormatter: DateTimeFormatter by lazy {
    dateFormatter.getDateFormatterForName(
      userProfileService.getGeneralUserProfile(xdLoggedInUser).dateFieldFormat)
  }

  internal val timezone: DateTimeZone by lazy {
    userProfileService.getGeneralUserProfile(xdLoggedInUser).timeZone
  }

  abstract fun getAttributeValuesForTimestamp(current: Long = System.currentTimeMillis()): List<DateAttributeValue>

  /**
   * The range check includes both ends; this returns null if no swimlane covers the timestamp.
   */
  fun fromTimestamp(value: Long) : DateAttributeValue? {
    return getAttributeValuesForTimestamp().firstOrNull { value in (it.start..it.end) }
  }

  /**
   * `first` throws NoSuchElementException if no swimlane has this id.
   */
  fun fromId(value: Long): DateAttributeValue {
    return getAttributeValuesForTimestamp().first { it.id == value }
  }

  abstract val settings: XdAttributeBasedSwimlaneSettings

  /**
   * Day boundaries come from midnight in the user's zone, and the ranges touch with no gaps. Ids:
   * 10 today, 2 yesterday, 3 for 2–7 days ago, 4 for 8–30 days ago, 5 for anything before that
   * back to epoch 0. Example: with midnight M, swimlane 3 spans M−7d to M−1d−1ms, so its label
   * shows the dates M−7d and M−2d.
   */
  fun getAttributesInPast(current: Long): List<DateAttributeValue> {
    val dayStart = DateTime(current, timezone).withTimeAtStartOfDay()
    return listOf(
      DateAttributeValue(settings, 10, formatSwimlaneName("DateAttribute.today"), dayStart.millis, dayStart.plusDays(1).millis - 1),
      DateAttributeValue(settings, 2, formatSwimlaneName("DateAttribute.yesterday"), dayStart.minusDays(1).millis, dayStart.millis - 1),
      DateAttributeValue(settings, 3,
                         formatSwimlaneName("DateAttribute.interval", dayStart.minusDays(7), dayStart.minusDays(2)),
                         dayStart.minusDays(7).millis, dayStart.minusDays(1).millis - 1),
      DateAttributeValue(settings, 4,
                         formatSwimlaneName("DateAttribute.interval", dayStart.minusDays(30), dayStart.minusDays(8)),
                         dayStart.minusDays(30).millis, dayStart.minusDays(7).millis - 1),
      DateAttributeValue(settings, 5, formatSwimlaneName("DateAttribute.earlier", dayStart.minusDays(31)),
                         0, dayStart.minusDays(30).millis - 1)
    )
  }

  /**
   * The filter field's presentation goes in as the first message argument, followed by each date
   * in the user's format. So `{0}` is the field name and `{1}` onward are the dates.
   */
  fun formatSwimlaneName(localizationIs : String, vararg date: DateTime) : String {
    return (listOf(settings.filterField.presentation) +
            date.map { it.toString(dateTimeFormatter) })
      .toTypedArray()
      .let {
        localizer.localizedMsg(localizationIs, *it)
      }
  }
}
