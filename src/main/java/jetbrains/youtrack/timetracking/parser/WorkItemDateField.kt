/*
 * Adds a work item date condition to queries. It accepts absolute dates, date periods and relative
 * dates, and turns a date period value into a store query on the work item date property.
 */
package jetbrains.youtrack.timetracking.parser

import jetbrains.charisma.customfields.parser.dateTimeTreeKey
import jetbrains.charisma.customfields.parser.datePeriodTreeKey
import jetbrains.charisma.customfields.parser.relativeDateTreeKey
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.dateFieldService
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query

/**
 * Filter field for the date of a work item: a date or period value finds the work items dated
 * within it.
 */
open class WorkItemDateField : BaseWorkItemField(
        listOf(dateTimeTreeKey, datePeriodTreeKey, relativeDateTreeKey) as Iterable<PrefixIterableKey<out Any>>) {
    override val l10nKey: String get() = "TimeTracking.work_date"

    /**
     * Only values that the date field service treats as date periods are accepted, and null never
     * is.
     */
    override fun matchesValueType(value: IFieldValue<*>?): Boolean =
            value != null && dateFieldService.isDatePeriodFieldValue(value)

    override fun getWorkItems(value: IFieldValue<*>): XdQuery<XdIssueWorkItem> {
        // The cast relies on matchesValueType having already accepted the value.
        val period = value.fieldValue as DatePeriod
        // The range query names the property by its Kotlin name and runs from getFrom to getTo.
        return XdIssueWorkItem.query(PropertyRange(XdIssueWorkItem::date.name, period.getFrom(), period.getTo()))
    }
}
