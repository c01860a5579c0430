/*
 * Stores a cumulative flow report tied to one sprint. It takes its issues and date period from the
 * sprint-based report and builds series, labels and colors from the sprint board's sorted columns.
 * Column position is the one shared key: it sets the series index, the order of presentations and
 * the order of colors, so the three lists line up. A new report gets a generated name when it has
 * none, and its owner and hidden flag are set in beforeFlush.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative

import java.util.UUID

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.agile.persistence.XdAgileColumnFieldValue
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.status.invalid
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.color.IndexedPallet
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.agile.XdSprintBasedReport

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink1

class XdSprintBasedCumulativeFlowReport(entity: Entity) : XdCumulativeFlowReport(entity), XdSprintBasedReport {
    override var sprint by xdLink1(XdSprint, onDelete = OnDeletePolicy.CASCADE)

    override val aggregationField: IField? = null

    override val issues get() = super<XdSprintBasedReport>.issues

    override fun datePeriod(now: Long) = super<XdSprintBasedReport>.datePeriod(now)

    override fun beforeFlush() {
        val agile = this.sprint.agile
        // Only new reports whose value read through the closure is null or blank are renamed. The
        // random UUID keeps names unique even when the same board and sprint name repeat.
        if (isNew && this.getSafe(XdSprintBasedCumulativeFlowReportBeforeFlushClosure).isNullOrBlank()) {
            name = "${agile.entityId}-${this.sprint.name}-${UUID.randomUUID()}"
        }
        super.beforeFlush()
        // These are assigned after the superclass flush step has run, so the board owner and the
        // hidden flag are the last values set here for a new report.
        if (isNew) {
            owner = agile.owner
            hidden = true
        }
    }

    override fun canRead(user: XdUser): Boolean {
        // An invalid board denies reading to every user, before the superclass or the sprint-based
        // check is asked.
        if (this.sprint.agile.invalid) {
            return false
        }
        return super.canRead(user) || canReadThis(user)
    }

    override fun requiresRecalculation(): Boolean {
        // Recalculation is also needed when the property tracked by this closure has pending
        // changes, even if the superclass reports none.
        return super.requiresRecalculation() || this.hasChanges(XdSprintBasedCumulativeFlowReportRequiresRecalculationClosure)
    }

    override fun getXLabel(): String {
        // An unscheduled sprint has no dates of its own, so the axis is labelled as the last two
        // weeks instead.
        return if (this.sprint.isUnscheduled()) {
            localizer.localizedMsg("CalculateCumulativeFlowJob.Timeline_last_two_weeks")
        } else localizer.localizedMsg("CalculateCumulativeFlowJob.Sprint_timeline")
    }

    fun getCustomFieldPrototype(): XdCustomFieldPrototype {
        // This throws if the sprint's board has no state prototype.
        return this.sprint.agile.statePrototype!!
    }

    /**
     * Every presentation of a column maps to that column's position. For example, columns [Open,
     * New] and [Done] give Open→0, New→0 and Done→1. The index still advances for a column with no
     * presentations.
     */
    override val seriesIndex: Map<String, Int> get() {
        var index = 0
        val result = HashMap<String, Int>()
        sortedColumns.forEach { column ->
            column.allPresentations.forEach { presentation ->
                result[presentation] = index
            }
            ++index
        }
        return result
    }

    override fun getColumnPresentations(): List<String> {
        return sortedColumns.map(XdSprintBasedCumulativeFlowReportColumnPresentationsClosure).toList()
    }

    /**
     * There is one color per column, in the same order as getColumnPresentations.
     */
    override val columnColors: List<IndexedPallet> get() {
        return sortedColumns.map { column ->
            IndexedPallet.getByIndex(findColumnColorIndex(column))
        }.toList()
    }

    /**
     * This is read again from the board on each access, so column changes show at once.
     */
    private val sortedColumns: Sequence<XdAgileColumn>
        get() = this.sprint.agile.sortedColumns.asSequence()

    /**
     * It falls back to palette index 0 when the column has no field values or its first value has
     * no fields.
     */
    private fun findColumnColorIndex(column: XdAgileColumn): Int {
        val value: XdAgileColumnFieldValue? = column.fieldValues.firstOrNull()
        val fields = value?.fields
        val field: XdField? = fields?.firstOrNull()
        return field?.colorIndex ?: 0
    }

    companion object : XdReportEntityType<CumulativeFlowReportDataJson, XdSprintBasedCumulativeFlowReport>("SprintBasedCumulativeFlowReport")
}
