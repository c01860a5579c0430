/*
 * Answers date questions for search: it turns localized format names back into messages, lists the
 * named periods that match at least one issue, builds groupings that map a timestamp to a range
 * field value, and joins period values into range periods. The calendar groupings come from the
 * companion factories, each a DateGroupingImpl that rounds down by one Joda property.
 * DEFAULT_GROUPING and findDatePeriodFieldValues both read the shared namedPeriodsContainer.
 * Result values are ordered by DATE_COMPARATOR.
 */
package jetbrains.youtrack.search.date

import jetbrains.charisma.customfields.simple.date.DatePeriodFieldValue
import jetbrains.charisma.keyword.BaseField
import jetbrains.charisma.keyword.OpenRangeFieldValue
import jetbrains.charisma.parser.date.DateFieldService
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.date.RangeDatePeriod
import jetbrains.charisma.persistent.XdNamedRange
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.XdDateGroupingOption
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.search.date.period.namedPeriodsContainer
import jetbrains.youtrack.search.keyword.predefined.DatePredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.isNotEmpty
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class DateFieldServiceImpl : DateFieldService {
    /**
     * Keyed by the default-locale text, so a format shown in the default locale can be turned back
     * into its message key.
     */
    private val formatToKey: Map<String, String> = mapOf(
            localizer.getDefaultMsg("hours-minutes") to "hours-minutes",
            localizer.getDefaultMsg("hours-minutes-seconds") to "hours-minutes-seconds",
            localizer.getDefaultMsg("year-month") to "year-month",
            localizer.getDefaultMsg("year-month-day") to "year-month-day",
            localizer.getDefaultMsg("month-day") to "month-day"
    )

    override fun getLocalizedFormatPresentation(format: String): String {
        // Text that is not one of the five default messages passes through unchanged.
        val key = formatToKey[format] ?: return format
        return localizer.localizedMsgInServerLocale(key)
    }

    override fun getDateRangeComparator(): Comparator<IFieldValue<*>> {
        return DATE_COMPARATOR
    }

    /**
     * Keeps each named filter period whose filtered issue query is non-empty, in container order,
     * and drops periods with no keyword value.
     */
    override fun findDatePeriodFieldValues(issues: XdQuery<XdIssue>, filterBy: (DatePeriod, XdQuery<XdIssue>) -> XdQuery<XdIssue>): Iterable<IFieldValue<*>> {
        return namedPeriodsContainer
                .getFilterPeriods()
                .filter { filterBy(it, issues).isNotEmpty }
                .mapNotNull { NamedDatePeriodFieldValue.findKeyWord (it) }
    }

    override fun isDatePeriodFieldValue(value: IFieldValue<*>) = value is DatePeriodFieldValue<*>

    /**
     * A null or unlisted option gets the named-period grouping; every other call builds a new
     * grouping, so it reads the current user's time zone at that moment.
     */
    override fun createGrouping(option: XdDateGroupingOption?): DateGrouping = when(option) {
        XdDateGroupingOption.DAY -> day()
        XdDateGroupingOption.WEEK -> week()
        XdDateGroupingOption.MONTH -> month()
        XdDateGroupingOption.YEAR -> year()
        else -> DEFAULT_GROUPING
    }

    // a missing date falls into the open-ended future range
    override fun createFutureDateGrouping(): DateGrouping = object : DateGrouping {
        override fun period(date: Long?): IFieldValue<*> {
            val rangeEnd = date ?: java.lang.Long.MAX_VALUE
            // Start and label both come from the date, and no end label is given.
            return DateRangeFieldValue(rangeEnd, DAY.print(rangeEnd), null, "")
        }
    }

    override fun createRangeDatePeriod(left: IFieldValue<*>, right: IFieldValue<*>): DatePeriod? =
            if ((left is DatePeriodFieldValue<*> || left is OpenRangeFieldValue<*>)
                    && (right is DatePeriodFieldValue<*> || right is OpenRangeFieldValue<*>)) {
                // An open side becomes a sentinel period at Long.MIN_VALUE on the left or
                // Long.MAX_VALUE on the right; for example a period on the left and an open range
                // on the right give RangeDatePeriod(leftPeriod, RangeDatePeriod(MAX, MAX)).
                RangeDatePeriod(
                    (left as? DatePeriodFieldValue<*>)?.fieldValue ?: RangeDatePeriod(Long.MIN_VALUE, Long.MIN_VALUE),
                    (right as? DatePeriodFieldValue<*>)?.fieldValue ?: RangeDatePeriod(Long.MAX_VALUE, Long.MAX_VALUE)
                )
            } else null

    override fun createDatePeriodFieldValue(period: DatePeriod): IFieldValue<*> = object : DatePeriodFieldValue<DatePeriod>(period) {}

    companion object {
        private val DAY = DateTimeFormat.forPattern("yyyy-MM-dd")
        private val WEEK = DateTimeFormat.forPattern("yyyy-MM-dd")
        private val MONTH = DateTimeFormat.forPattern("yyyy-MM")
        private val YEAR = DateTimeFormat.forPattern("yyyy-MM")
        val DEFAULT_GROUPING: DateGrouping = object : DateGrouping {
            override fun period(date: Long?): IFieldValue<*> {
                // first throws if no named period matches the date, and error is raised if the
                // matching period has no keyword; a null date shows as null in that message.
                return namedPeriodsContainer.getFilterPeriods().first { it.matches(date) }.let {
                    NamedDatePeriodFieldValue.findKeyWord(it)
                        ?: error("can't get named period for '${date?.let { d -> DateTime(d) }}'")
                }
            }
        }

        /**
         * Only two DateRangeFieldValues are ordered by start millis; a mixed pair or any other
         * pair goes to BaseField.DEFAULT_COMPARATOR.
         */
        private val DATE_COMPARATOR = Comparator<IFieldValue<*>> { o1, o2 ->
            if (o1 is DateRangeFieldValue && o2 is DateRangeFieldValue) {
                o1.start.compareTo(o2.start)
            } else BaseField.DEFAULT_COMPARATOR.compare(o1, o2)
        }

        /**
         * Rounds to midnight through millisOfDay, so a time of 15:30 gives 00:00 on the same day,
         * labelled with the start alone.
         */
        fun day(): DateGrouping = object : DateGroupingImpl() {
            override val fmt: DateTimeFormatter = DAY

            override val useMaxValue: Boolean = false

            override fun select(time: DateTime) = time.millisOfDay()
        }

        /**
         * Rounds midnight down to the first day of the week; the default useMaxValue adds the last
         * day of the week as the end label.
         */
        fun week(): DateGrouping = object : DateGroupingImpl() {
            override val fmt: DateTimeFormatter get() = DateFieldServiceImpl.WEEK

            override fun select(time: DateTime) = time.withMillisOfDay(0).dayOfWeek()
        }

        /**
         * Rounds to the first day of the month and labels it with the start alone.
         */
        fun month(): DateGrouping = object : DateGroupingImpl() {
            override val fmt: DateTimeFormatter = MONTH

            override val useMaxValue: Boolean = false

            override fun select(time: DateTime) = time.withMillisOfDay(0).dayOfMonth()
        }

        /**
         * Rounds to the first day of the year; the end label is the last day of the year printed
         * as year and month.
         */
        fun year(): DateGrouping = object : DateGroupingImpl() {
            override val fmt: DateTimeFormatter = YEAR

            override fun select(time: DateTime) = time.withMillisOfDay(0).dayOfYear()
        }
    }

    /**
     * Each named range is resolved against the container configuration at call time; null or any
     * other range gives null.
     */
    override fun findDatePeriod(range: XdNamedRange?): DatePeriod? {
        val container = namedPeriodsContainer.conf
        return when (range) {
            XdNamedRange.TODAY -> container.getToday()
            XdNamedRange.TOMORROW -> container.getTomorrow()
            XdNamedRange.YESTERDAY -> container.getYesterday()
            XdNamedRange.THIS_WEEK -> container.getThisWeek()
            XdNamedRange.THIS_MONTH -> container.getThisMonth()
            XdNamedRange.THIS_YEAR -> container.getThisYear()
            XdNamedRange.LAST_WEEK -> container.getLastWeek()
            XdNamedRange.LAST_MONTH -> container.getLastMonth()
            XdNamedRange.LAST_YEAR -> container.getLastYear()
            XdNamedRange.LAST_WORKING_DAY -> container.getLastWorkingDay()
            XdNamedRange.NEXT_WEEK -> container.getNextWeek()
            XdNamedRange.NEXT_MONTH -> container.getNextMonth()
            XdNamedRange.NEXT_YEAR -> container.getNextYear()
            else -> null
        }
    }

    /**
     * Fields that are not DatePredefinedField give null.
     */
    override fun getValue(issue: XdIssue, field: IField): Long? {
        val dateField = field as? DatePredefinedField
        return dateField?.getValue(issue)
    }
}
