/*
 * Defines the numeric "votes" search field over XdIssue.votes, accepting integer values and open
 * ranges. Each kind of condition comes as a pair: a database form that returns an XdQuery
 * (filterHasField, filter, getIssueRange) and an in-memory form that tests one issue
 * (matchesHasField, matchesIssue, matchesIssueRange). The two forms of each pair apply the same
 * test. An open range is treated as "has votes", meaning more than zero. Sorting is by vote count
 * and is descending by default.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.customfields.parser.OpenRangeTreeKey
import jetbrains.charisma.customfields.simple.integer.IntegerFieldValue
import jetbrains.charisma.customfields.simple.integer.IntegerTreeKey
import jetbrains.charisma.keyword.OpenRangeFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.ge
import kotlinx.dnq.query.gt
import kotlinx.dnq.query.le
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldVotes")
class PredefinedFieldVotes(@Autowired integerTreeKey: IntegerTreeKey,
                           @Autowired openRangeTreeKey: OpenRangeTreeKey
) : PredefinedField(2150, "predefined_field.votes", integerTreeKey, openRangeTreeKey) {

    /**
     * "Has votes" means strictly positive, so an issue with 0 votes does not have this field.
     */
    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? = XdIssue.query(XdIssue::votes gt 0)

    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean = issue.votes > 0

    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> = issues.sortedBy(XdIssue::votes, asc)

    /**
     * False makes the default order descending, with the most voted issues first.
     */
    override val isDefaultAscSorting: Boolean get() = false

    /**
     * These are the only two accepted value types; filter and matchesIssue return null for any
     * other type.
     */
    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>)
            = value is IntegerFieldValue || value is OpenRangeFieldValue

    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        if (value is OpenRangeFieldValue) {
            // an open range matches any issue that has votes
            return filterHasField(context, me)
        }
        if (value !is IntegerFieldValue) {
            // Null means this field gives no condition for the value.
            return null
        }
        val fieldValue = value.fieldValue
        // Exact match: a value of 3 selects only issues with exactly 3 votes.
        return XdIssue.query(XdIssue::votes eq fieldValue)
    }

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? {
        if (value is OpenRangeFieldValue) {
            // an open range matches any issue that has votes
            return matchesHasField(issue, context, me)
        }
        if (value is IntegerFieldValue) {
            // fieldValue is converted with toInt before it is compared with the vote count.
            return issue.votes == value.fieldValue.toInt()
        }
        // Null for unsupported value types, as in filter.
        return null
    }

    override fun getIssueRange(leftBound: IFieldValue<*>,
                               rightBound: IFieldValue<*>,
                               context: IContext,
                               me: XdUser): XdQuery<XdIssue>? {
        // If getRange gives null, the bounds do not form a range and no query is built. Both
        // bounds are inclusive, so bounds 2 and 5 select issues with 2, 3, 4 or 5 votes.
        val range = IntegerFieldValue.getRange(leftBound, rightBound) ?: return null
        return XdIssue.query(XdIssue::votes ge range.first and
                (XdIssue::votes le range.second))
    }

    override fun matchesIssueRange(issue: XdIssue, leftBound: IFieldValue<*>, rightBound: IFieldValue<*>,
                                   context: IContext, me: XdUser): Boolean? {
        val range = IntegerFieldValue.getRange(leftBound, rightBound) ?: return null
        val votes = issue.votes
        // Applies the same inclusive bounds in memory: for 2..5, an issue with 5 votes matches and
        // one with 6 does not.
        return votes >= range.first.toInt() && votes <= range.second.toInt()
    }
}
