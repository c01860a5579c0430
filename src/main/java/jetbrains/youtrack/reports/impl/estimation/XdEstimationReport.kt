/*
 * Stores an estimation report as a database entity: a required field to estimate, optional
 * grouping by a custom field or a named presentation, an optional board and a list of attached
 * axes. The grouping values are exposed through a read-write provider, and the filter field is
 * resolved from the stored entity.
 */
package jetbrains.youtrack.reports.impl.estimation

import jetbrains.charisma.customfields.persistence.FieldProvider
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.keyword.FilterFieldAdapter
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.hasRealChanges
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.hasChanges

class XdEstimationReport(entity: Entity) : XdReport<EstimationReportDataJson>(entity) {
    companion object : XdReportEntityType<EstimationReportDataJson, XdEstimationReport>("EstimationReport")

    var estimationField by xdLink1(XdCustomFieldPrototype, onDelete = OnDeletePolicy.CASCADE)
    var groupBy by xdLink0_1(XdCustomFieldPrototype, onDelete = OnDeletePolicy.CLEAR)
    var groupByPresentation: String? by xdStringProp()
    /**
     * Stored under the database name "groupByBoard", so queries on the stored data must use that
     * name, not "board".
     */
    var board by xdLink0_1(XdAgile, dbPropertyName = "groupByBoard", onDelete = OnDeletePolicy.CLEAR)

    /**
     * Deleting the report deletes its axes, and deleting an axis only removes it from this list.
     */
    val attachedFields by xdLink0_N(XdReportAxis, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    // Adapter built from the database names of the filter field properties
    private val fieldAdapter: FilterFieldAdapter
        get() {
            // Built fresh on every access from the database names of three properties, so nothing
            // is cached between calls.
            return FilterFieldAdapter(
                    XdEstimationReportFieldAdapterClosure.getDBName(),
                    XdEstimationReportFieldAdapterClosure2.getDBName(),
                    XdEstimationReportFieldAdapterClosure3.getDBName())
        }

    val filterField: IField?
        get() {
            // Can be null, so callers must handle a report with no filter field.
            return fieldAdapter.getField(entity)
        }

    val fieldProvider: FieldProvider
        get() = object : FieldProvider {
            override var customFieldPrototype: XdCustomFieldPrototype?
                get() = groupBy
                set(value) { groupBy = value }

            override var predefinedFieldPresentation: String?
                get() = groupByPresentation
                set(value) { groupByPresentation = value }
        }

    override val usedCustomFields: Iterable<XdCustomFieldPrototype> get() {
        // Nulls are dropped and duplicates are kept, so a groupBy equal to the estimation field is
        // listed twice.
        return listOfNotNull(estimationField, groupBy) + attachedFields.toList().mapNotNull { it.customFieldPrototype }
    }

    override fun requiresRecalculation(): Boolean {
        // The checks short-circuit left to right, and only the last property is tested with
        // hasRealChanges instead of hasChanges.
        return super.requiresRecalculation() || hasChanges(XdEstimationReportRequiresRecalculationClosure) || hasChanges(XdEstimationReportRequiresRecalculationClosure2) || hasChanges(XdEstimationReportRequiresRecalculationClosure3) || hasRealChanges(XdEstimationReportRequiresRecalculationClosure4)
    }
}
