/*
 * Defines a report axis whose field is kept in one of three links: a predefined field
 * presentation, a custom field prototype, or an agile board. The field property reads and writes
 * them through the shared filter field support, passing the database names of all three links. The
 * flush hook rejects an axis that has none of the three set.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.reports.XdFieldProvider

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.xdLink0_1

open class XdReportAxis(entity: Entity) : XdFieldProvider(entity) {
    companion object : XdNaturalEntityType<XdReportAxis>("ReportAxis", LegacyStoreContainer) {
        const val BOARD_LINK = "board"
    }

    var board by xdLink0_1(XdAgile, onDelete = OnDeletePolicy.CASCADE)

    override fun beforeFlush() {
        super.beforeFlush()

        if (predefinedFieldPresentation == null &&
            customFieldPrototype == null &&
            board == null) {

            // A removed entity is reported without itself as context, while a live one is passed
            // along so the failure is tied to this axis.
            if (isRemoved) {
                jetbrains.youtrack.persistent.userFriendlyFail(localizer.localizedMsg("MatrixReportAxis.Axis_field_is_required"))
            } else {
                jetbrains.youtrack.persistent.userFriendlyFail(localizer.localizedMsg("MatrixReportAxis.Axis_field_is_required"), this)
            }
        }
    }

    /**
     * The database names come from the property references, so the support object touches the same
     * three links this class declares.
     */
    var field: IField?
        get() = filterFieldSupport.find(
                entity,
                XdReportAxis::predefinedFieldPresentation.getDBName(),
                XdReportAxis::customFieldPrototype.getDBName(),
                XdReportAxis::board.getDBName())
        set(value) = filterFieldSupport.setField(
                entity,
                value,
                XdReportAxis::predefinedFieldPresentation.getDBName(),
                XdReportAxis::customFieldPrototype.getDBName(),
                XdReportAxis::board.getDBName())

}
