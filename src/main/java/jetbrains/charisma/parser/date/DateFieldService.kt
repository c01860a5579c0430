package jetbrains.charisma.parser.date

import jetbrains.charisma.persistent.XdNamedRange
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.XdDateGroupingOption
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdQuery

/**
 * Date values of the search: periods, their presentation, grouping of dates.
 */
interface DateFieldService {
    fun getLocalizedFormatPresentation(format: String): String

    fun getDateRangeComparator(): Comparator<IFieldValue<*>>

    /**
     * The named periods that select at least one of the issues through [filterBy].
     */
    fun findDatePeriodFieldValues(issues: XdQuery<XdIssue>, filterBy: (DatePeriod, XdQuery<XdIssue>) -> XdQuery<XdIssue>): Iterable<IFieldValue<*>>

    fun isDatePeriodFieldValue(value: IFieldValue<*>): Boolean

    /**
     * The period between two date search values, or null when either is not a date value.
     */
    fun createRangeDatePeriod(left: IFieldValue<*>, right: IFieldValue<*>): DatePeriod?

    fun createGrouping(option: XdDateGroupingOption?): DateGrouping

    fun createFutureDateGrouping(): DateGrouping

    fun createDatePeriodFieldValue(period: DatePeriod): IFieldValue<*>

    /**
     * The period that a named range stands for now, or null when none does.
     */
    fun findDatePeriod(range: XdNamedRange?): DatePeriod?

    /**
     * The date that a date field holds on the issue, or null.
     */
    fun getValue(issue: XdIssue, field: IField): Long?
}
