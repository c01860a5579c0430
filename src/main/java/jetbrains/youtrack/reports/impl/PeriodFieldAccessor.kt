/*
 * Reads a Period custom field from an issue and supplies Int arithmetic and plain decimal strings,
 * so a sum is a total number of minutes.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.periodFieldType

// Period values are aggregated as a number of minutes.
internal class PeriodFieldAccessor(val field: XdCustomFieldPrototype) : NumberAccessor<Int> {
    /**
     * An unset period counts as 0 minutes.
     */
    override fun getValue(issue: XdIssue) = periodFieldType.getValueInMinutes(issue, field) ?: 0
    override fun toStr(value: Int) = value.toString()
    override fun fromStr(str: String): Int = str.toInt()
    override fun plus(left: Int, right: Int): Int = left + right
    override fun minus(left: Int, right: Int): Int = left - right
    override fun zero(): Int = 0
}
