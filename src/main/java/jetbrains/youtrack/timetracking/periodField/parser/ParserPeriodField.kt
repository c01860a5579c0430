/*
 * Query-language field for a custom field whose values are joda Periods, handing filtering,
 * matching, range search and sorting to periodFieldType. Query values arrive as PeriodFieldValue
 * wrapping a Period. Each override handles that case, and for ranges also open bounds, and passes
 * any other value to the CategorizedCustomField superclass. Single-value matching and ordering
 * compare periods by their minute count from workTimeSettings rather than by Period fields, so
 * differently written periods that convert to the same minutes count as equal.
 */
package jetbrains.youtrack.timetracking.periodField.parser

import java.util.Comparator

import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.charisma.customfields.parser.baseCustomFieldValueComparator
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.keyword.OpenRangeFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.workTimeSettings

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.toXd

import org.joda.time.Period

class ParserPeriodField(field: XdCustomFieldPrototype) : CategorizedCustomField(field) {
    /**
     * Completion keys come from periodFieldType whatever the context.
     */
    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> {
        return periodFieldType.periodTreeKeys
    }

    override fun getCustomFieldType(): CustomFieldType<*, *> {
        return periodFieldType
    }

    /**
     * Expects value to be a Period; any other type throws ClassCastException at the cast.
     */
    override fun findKeyWord(value: Any?, grouping: DateGrouping?): IFieldValue<*> {
        return PeriodFieldValue(value as Period)
    }

    /**
     * A period value is searched across all issues by periodFieldType; other value kinds go to the
     * superclass.
     */
    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        return if (value is PeriodFieldValue) {
            periodFieldType.filterIssues(XdIssue.all(),
                    prototype,
                    value.fieldValue as Period)
        } else super.filter(value, context, me)
    }

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? {
        // Compares by minutes, so 1h and 60m match when workTimeSettings converts both to 60
        // minutes. An issue with no value for the field never matches.
        if (value is PeriodFieldValue) {
            val fieldValue = value.fieldValue as Period
            val currentValue = periodFieldType.getValue(issue, prototype)
                    ?: return false
            val issueFieldValue = currentValue
            return workTimeSettings.getMinutes(fieldValue) == workTimeSettings.getMinutes(issueFieldValue)
        }
        return super.matchesIssue(issue, value, context, me)
    }

    override val fieldValuesComparator: Comparator<IFieldValue<*>> get() {
        return COMPARATOR
    }

    /**
     * Both bounds must be period values or open-range markers. An open left bound becomes zero and
     * an open right bound becomes Integer.MAX_VALUE minutes, so an open left bound with a right
     * bound of 2h searches from zero to 2h.
     */
    override fun getIssueRange(leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        if (isAcceptableRangeType(leftBound) && isAcceptableRangeType(rightBound)) {
            val left = extractPeriod(leftBound, true)
            val right = extractPeriod(rightBound, false)
            return periodFieldType.filterIssuesRange(XdIssue.all(), left, right, prototype)
        }
        return super.getIssueRange(leftBound, rightBound, context, me)
    }

    override fun matchesIssueRange(issue: XdIssue, leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): Boolean? {
        if (isAcceptableRangeType(leftBound) && isAcceptableRangeType(rightBound)) {
            // Uses the same bound handling as getIssueRange, so query search and per-issue
            // matching agree on open bounds.
            val left = extractPeriod(leftBound, true)
            val right = extractPeriod(rightBound, false)
            return periodFieldType.matchesRange(issue, left, right, customFieldPrototype!!.toXd<XdCustomFieldPrototype>())
        }
        return super.matchesIssueRange(issue, leftBound, rightBound, context, me)
    }

    private fun isAcceptableRangeType(bound: IFieldValue<*>?) =
            bound is PeriodFieldValue || bound is OpenRangeFieldValue

    /**
     * A bound that is not a PeriodFieldValue, which here means an open range, yields the widest
     * limit on its side.
     */
    private fun extractPeriod(bound: IFieldValue<*>?, leftBound: Boolean): Period {
        val period = (bound as? PeriodFieldValue)?.fieldValue
        return period ?: if (leftBound) Period.ZERO else Period.minutes(Integer.MAX_VALUE)
    }

    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> {
        return periodFieldType.sort(issues, asc, prototype)
    }

    override fun acceptsOpenRange(): Boolean {
        return true
    }

    /**
     * Accepts every period value without looking at projects or activity.
     */
    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean {
        if (value is PeriodFieldValue) {
            return true
        }
        return super.acceptsFieldValue(context, activity, projects, value)
    }

    companion object {
        /**
         * Two period values are ordered by minute count. Any pair that includes another value kind
         * falls back to the shared custom field comparator.
         */
        private val COMPARATOR: Comparator<IFieldValue<*>> = Comparator { p1, p2 ->
            if (p1 is PeriodFieldValue && p2 is PeriodFieldValue) {
                val minutes1 = workTimeSettings.getMinutes(p1.fieldValue as Period)
                val minutes2 = workTimeSettings.getMinutes(p2.fieldValue as Period)
                minutes1.compareTo(minutes2)
            } else {
                baseCustomFieldValueComparator.compare(p1, p2)
            }
        }
    }
}
