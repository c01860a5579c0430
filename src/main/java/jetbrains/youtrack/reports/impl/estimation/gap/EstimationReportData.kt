/*
 * Exposes a parsed estimation report JSON as a read model. Sums and per-group and per-item
 * estimations become value presentations for the report's value type. getGroups rebuilds groups
 * and items on every call, and resolves each item's entity id to an issue, which is left null when
 * the issue is deleted or not found. Every getter reads through data, so an instance built without
 * JSON throws on first access.
 */
package jetbrains.youtrack.reports.impl.estimation.gap

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.persistent.tryFindById
import jetbrains.youtrack.reports.impl.ValuePresentation
import jetbrains.youtrack.reports.impl.estimation.EstimationReportDataJson
import jetbrains.youtrack.reports.impl.gap.ReportData
import jetbrains.youtrack.reports.impl.toValuePresentation

open class EstimationReportData(_data: EstimationReportDataJson? = null) : ReportData() {

    /**
     * The id is fixed, so every instance of this data has the same identity.
     */
    override val id: String get() {
        return "estimation_data"
    }

    open fun getItemsEstimationSum(): ValuePresentation? {
        return data.itemsEstimationSum.toValuePresentation(data.valueType, true)
    }

    open fun getGroupsEstimationSum(): ValuePresentation? {
        return data.groupsEstimationSum.toValuePresentation(data.valueType, true)
    }

    open fun getValueType(): String? {
        return data.valueType
    }

    open fun getFieldNames(): List<String> {
        return data.fieldNames
    }

    open fun getGroups(): List<EstimationReportDataGroup> {
        // Read once so every group and item in this call is converted with the same value type.
        val valueType = data.valueType
        return data.groups.map { group ->
            val items = group.items.map { item ->
                // Deleted issues are reported without an issue entity
                val issue = tryFindById(XdIssue, item.issueEntityId)?.let { it.takeUnless { it.deleted } }?.let { XodusDatabase.wrap(Issue::class.java, it.entity) }
                // The raw entity id is kept even when the issue is null, so the item can still
                // build its id, which then starts with a dash.
                EstimationReportDataItem(issue, item.issueEntityId, item.estimation.toValuePresentation(valueType, true), item.values)
            }
            // Wraps the source group together with the converted items and the group's own
            // estimation.
            EstimationReportDataGroup(group, items, group.estimation.toValuePresentation(valueType, true))
        }
    }

    /**
     * The getter is hidden from Jackson, so the raw JSON is not serialized; only the getters above
     * are.
     */
    @get:JsonIgnore
    private val data: EstimationReportDataJson
        get() = _data ?: throw NullPointerException("Not initialized with json data")

    @JsonIgnore
    private val _data: EstimationReportDataJson? = _data
}
