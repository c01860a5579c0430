/*
 * Defines a search field that filters issues by the author of their work items. A value is
 * accepted only if it is a user value and the given projects have enabled time tracking. A single
 * issue matches only if the user can search its project and the issue has a work item by that
 * author. Tree keys come from the IUserField side of the hierarchy, and the field reports a fixed
 * ordinal.
 */
package jetbrains.youtrack.timetracking.parser

import jetbrains.charisma.keyword.IUserField
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.parser.IUserFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.context.IContext.Activity
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.getWorkItems
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query

open class WorkItemAuthorField : BaseWorkItemField(emptyList()), IUserField {
    override val l10nKey: String get() = "TimeTracking.work_author"

    override fun acceptsFieldValue(context: IContext, activity: Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean {
        return matchesValueType(value) && getEnabledTimeTrackingsForProjects(projects).isNotEmpty()
    }

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? {
        // The checks run left to right and stop early: a non-user value or a project the user
        // cannot search returns false before the work-item query runs.
        return matchesValueType(value) && canSearchInProject(issue.project, me) &&
                issue.getWorkItems().query(XdIssueWorkItem::author eq getAuthor(value)).isNotEmpty
    }

    /**
     * The IUserField implementation is picked explicitly, and the unchecked cast widens its key
     * type to the one this override returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getTreeKeys(ctx: IContext) = super<IUserField>.getTreeKeys(ctx) as Iterable<PrefixIterableKey<out Any>>

    override fun getCommandTreeKeys(ctx: IContext) = super<IUserField>.getCommandTreeKeys(ctx)

    override fun matchesValueType(value: IFieldValue<*>?): Boolean {
        return value is IUserFieldValue
    }

    /**
     * Unlike matchesIssue, this queries work items across all issues, and it checks neither the
     * project nor the user's rights.
     */
    override fun getWorkItems(value: IFieldValue<*>): XdQuery<XdIssueWorkItem> {
        return XdIssueWorkItem.query(XdIssueWorkItem::author eq getAuthor(value))
    }

    private fun getAuthor(filterField: IFieldValue<*>?): XdUser? {
        // A null field value gives a null author. A non-null fieldValue that is not an XdUser
        // throws ClassCastException.
        return filterField?.fieldValue as XdUser?
    }

    companion object {
        private const val WORK_AUTHOR_FIELD_ORDINAL = 3100
    }

    override val ordinal: Int get() {
        return WORK_AUTHOR_FIELD_ORDINAL
    }
}
