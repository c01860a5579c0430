package jetbrains.youtrack.timetracking.parser

import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

/**
 * Filter field for the type of a work item: a work type value finds the work items of that type,
 * the empty value those without a type.
 */
open class WorkItemTypeField(workTypesTreeKey: WorkTypesTreeKey) : BaseWorkItemField(workTypesTreeKey) {
    override val l10nKey: String get() = "TimeTracking.work_type"

    override fun matchesValueType(value: IFieldValue<*>?): Boolean =
            value is WorkTypeFieldValue || value is EmptyWorkTypeFieldValue

    override fun getWorkItems(value: IFieldValue<*>): XdQuery<XdIssueWorkItem> =
            XdIssueWorkItem.query(XdIssueWorkItem::type eq (value as? WorkTypeFieldValue)?.fieldValue)
}
