/*
 * Registers a Spring service for a predefined search field built from issue id, issue number and
 * open range keys. getIssueRange and matchesIssueRange both rely on getRange, which turns two
 * bound values into an optional project and an inclusive number range. The first method builds a
 * query from that range and the second tests one issue against it. Both return null when getRange
 * does.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.customfields.parser.OpenRangeTreeKey
import jetbrains.charisma.keyword.issue.BaseIssueIdFieldValue
import jetbrains.charisma.keyword.issue.IssueIdTreeKey
import jetbrains.charisma.keyword.issue.IssueNumberTreeKey
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.ge
import kotlinx.dnq.query.le
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldIssue")
class PredefinedFieldIssue(
    @Autowired(required = true) issueIdTreeKey: IssueIdTreeKey,
    @Autowired issueNumberTreeKey: IssueNumberTreeKey,
    @Autowired openRangeTreeKey: OpenRangeTreeKey
) : PredefinedField(1900, "predefined_field.issue",
    issueIdTreeKey as PrefixIterableKey<*>,
    issueNumberTreeKey as PrefixIterableKey<*>,
    openRangeTreeKey as PrefixIterableKey<*>
) {
    /**
     * This field sorts descending by default.
     */
    override val isDefaultAscSorting: Boolean get() = false

    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> {
        // Two sorts are applied in turn, first by number in project and then by project short
        // name, both in the requested direction.
        val sortedIssues = issues.sortedBy(XdIssue::numberInProject, asc)
        return sortedIssues.sortedBy(XdIssue::project, XdProject::shortName, asc)
    }

    override fun getIssueRange(leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        getRange(leftBound, rightBound)?.let {
            // When neither bound has a project, the number range is applied to all issues instead
            // of to one project's issues.
            val issues = it.first?.issues ?: XdIssue.all()
            return issues.query(
                XdIssue::numberInProject.ge(it.second) and
                        XdIssue::numberInProject.le(it.third)
            )
        }
        return null
    }

    override fun matchesIssueRange(issue: XdIssue, leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): Boolean? {
        getRange(leftBound, rightBound)?.let {
            // A null project matches issues of any project, and both number bounds are inclusive.
            return (it.first == null || it.first == issue.project) &&
                    issue.numberInProject >= it.second &&
                    issue.numberInProject <= it.third
        }
        return null
    }

    private fun getRange(leftBound: IFieldValue<*>, rightBound: IFieldValue<*>): Triple<XdProject?, Long, Long>? {
        val leftIssue = (leftBound as? BaseIssueIdFieldValue)?.issue
        val rightIssue = (rightBound as? BaseIssueIdFieldValue)?.issue
        val leftProject = leftIssue?.project
        val rightProject = rightIssue?.project
        // Bounds from two different projects give no range, so both callers return null.
        if (leftProject == null || rightProject == null || leftProject == rightProject) {
            // A missing left issue opens the range at 0, and a missing right issue opens it at
            // Long.MAX_VALUE.
            var leftId = leftIssue?.numberInProject ?: 0L
            var rightId = rightIssue?.numberInProject ?: Long.MAX_VALUE
            // Reversed bounds are swapped, so ABC-5 to ABC-2 yields (ABC, 2, 5).
            if (leftId > rightId) {
                val tmp = leftId
                leftId = rightId
                rightId = tmp
            }
            // The project comes from whichever side has one, so an open left bound with ABC-7 on
            // the right gives (ABC, 0, 7).
            return Triple((leftProject ?: rightProject), leftId, rightId)
        }
        return null
    }
}
