/*
 * Generic over the accessor's number type, so one class sums issue counts, votes or field values
 * alike.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * Keeps the running sum with the arithmetic of the accessor.
 */
internal class AbstractNumberAggregator<T>(private val accessor: NumberAccessor<T>) : NumberAggregator {
    private var sum: T = accessor.zero()

    override fun aggregate(issue: XdIssue): String {
        val value = accessor.getValue(issue)
        sum = accessor.plus(sum, value)
        // Returns the issue's own value, not the running sum; with IssueCountAccessor each call
        // adds 1, so after three issues getAggregationStr gives the text of 3.
        return accessor.toStr(value)
    }

    override fun aggregate(value: String?) {
        if (value != null) {
            sum = accessor.plus(sum, accessor.fromStr(value))
        }
    }

    override fun getAggregationStr(): String = accessor.toStr(sum)
}
