/*
 * Persistent time report entity that adds an item-bubbling flag and a set of attached report axes
 * to the common time report. It limits its groupings to four types. The custom fields it uses come
 * from the attached axes, so removing a field prototype deletes the matching axes and marks the
 * report for recalculation.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.exodus.entitystore.Entity
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.hasRealChanges
import jetbrains.youtrack.reports.impl.time.LoggedWorkJson
import jetbrains.youtrack.reports.impl.time.XdAbstractTimeReport
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N

class XdTimeReport(entity: Entity) : XdAbstractTimeReport<LoggedWorkJson>(entity) {

    companion object : XdReportEntityType<LoggedWorkJson, XdTimeReport>("TimeReport")

    var bubbleWorkItems by xdBooleanProp()

    /**
     * Deleting the report cascades to its axes, while deleting an axis only clears the link.
     */
    val attachedFields by xdLink0_N(XdReportAxis, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Per-user availability is false only when the second grouping is WORK_AUTHOR.
     */
    val availablePerUser: Boolean
        get() = anotherGroupBy != XdTimeReportGroupType.WORK_AUTHOR

    /**
     * Axes without a custom field prototype are skipped.
     */
    override val usedCustomFields: List<XdCustomFieldPrototype> get() =
            attachedFields.toList().mapNotNull { it.customFieldPrototype }

    override fun onRemoveUsedCustomFieldPrototype(field: XdCustomFieldPrototype) {
        attachedFields.toList().filter { it.customFieldPrototype == field }.forEach {
            it.delete()
        }
        requiresRecalculation = true
    }

    // also recalculate when report-specific properties have changed
    override fun requiresRecalculation(): Boolean =
            super.requiresRecalculation() ||
                    hasChanges(XdTimeReportRequiresRecalculationClosure) ||
                    hasRealChanges(XdTimeReportRequiresRecalculationClosure2)

    override val supportedGroupings: Set<XdTimeReportGroupType> get() = hashSetOf(
            XdTimeReportGroupType.WORK_AUTHOR,
            XdTimeReportGroupType.WORK_AUTHOR_AND_DATE,
            XdTimeReportGroupType.WORK_TYPE,
            XdTimeReportGroupType.PARENT_ISSUE
    )
}
