package jetbrains.youtrack.timetracking.parser

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.getWorkItems
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.isNotEmpty

/**
 * The work items of an issue as a field: it takes no values, "has: work" finds the issues with
 * work items in the projects where the user may read them.
 */
open class WorkItemField(customTreeKey: CustomTreeKey) : BaseWorkItemField(customTreeKey) {
    override val l10nKey: String get() = "TimeTracking.work"

    override fun matchesValueType(value: IFieldValue<*>?): Boolean = false

    override fun getWorkItems(value: IFieldValue<*>): XdQuery<XdIssueWorkItem> = XdIssueWorkItem.all()

    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? =
            getIssuesForWorkItems(XdIssueWorkItem.all(), me)

    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean =
            canSearchInProject(issue.project, me) && issue.getWorkItems().isNotEmpty
}
