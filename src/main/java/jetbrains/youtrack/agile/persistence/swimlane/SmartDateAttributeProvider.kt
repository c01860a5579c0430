/*
 * Builds the date swimlanes relative to the current day in the board timezone. The past buckets
 * from getAttributesInPast come first, in reversed order, followed by tomorrow, days 2–7, days
 * 8–30 and later. Each range starts at midnight and ends 1 ms before the next one starts, so the
 * buckets never overlap or leave gaps.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import org.joda.time.DateTime

class SmartDateAttributeProvider(override val settings: XdAttributeBasedSwimlaneSettings) : DateAttributeProvider() {

  override fun getAttributeValuesForTimestamp(current: Long): List<DateAttributeValue> {
    // For example, a timestamp at 15:00 on day D gives D 00:00, so tomorrow spans D+1 00:00
    // through D+2 00:00 minus 1 ms.
    val date = DateTime(current, timezone).withTimeAtStartOfDay()

    val tomorrow = DateAttributeValue(settings, 6, formatSwimlaneName("DateAttribute.tomorrow"),
      date.plusDays(1).millis, date.plusDays(2).millis - 1)

    // The label reads D+2 to D+7, while the range ends just before D+8, so D+7 is included in
    // full.
    val next7 = DateAttributeValue(settings, 7, formatSwimlaneName("DateAttribute.interval", date.plusDays(2), date.plusDays(7)),
      date.plusDays(2).millis, date.plusDays(8).millis - 1)

    val next30 = DateAttributeValue(settings, 8, formatSwimlaneName("DateAttribute.interval", date.plusDays(8), date.plusDays(30)),
      date.plusDays(8).millis, date.plusDays(31).millis - 1)

    val later = DateAttributeValue(settings, 9, formatSwimlaneName("DateAttribute.later", date.plusDays(31)),
      date.plusDays(31).millis, Long.MAX_VALUE)

    return getAttributesInPast(current).reversed() + listOf(tomorrow, next7, next30, later)
  }
}
