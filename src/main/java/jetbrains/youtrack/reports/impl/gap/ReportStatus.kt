/*
 * Presents a report's calculation state as an entity whose fields come from the XdReport. Progress
 * and staleness are asked of the reports services on each read. An incoming update that sets
 * calculationInProgress to true resets the report through reportsService.
 */
package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.long_nullable
import jetbrains.charisma.service.markupRenderFactory
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportState
import jetbrains.youtrack.reports.reportsCalculationService
import jetbrains.youtrack.reports.reportsService
import kotlinx.dnq.toXd

open class ReportStatus : DatabaseEntity() {
    override val xdEntity: XdReport<*> by entityDelegate()

    val lastCalculated: Long? by long_nullable()

    val calculationInProgress: Boolean
        get() = xdEntity.state == XdReportState.CALCULATING

    val progress: Int get() = reportsCalculationService.progressOf(entity.toXd())

    val error: ReportError? by directed_enum(ReportError::class.java)

    val errorMessage: String? by string()

    /**
     * Renders errorMessage with markdown enabled.
     */
    val wikifiedErrorMessage: String?
        by readOnlyDelegate { markupRenderFactory.createBuilder().markdown(true).render(errorMessage) }


    fun isOutdated() = reportsService.isOutdated(xdEntity)

    override fun canAccess() = xdEntity.canRead()

    /**
     * Updating needs only read permission on the report, the same check as access.
     */
    override fun canUpdate() = xdEntity.canRead()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)

        // Acts only when the incoming entity is a ReportStatus that provides
        // calculationInProgress; a false or absent value leaves the report state alone.
        if (that is ReportStatus && that.provides(ReportStatus::calculationInProgress)) {
            if (that.calculationInProgress) {
                reportsService.reset(entity.toXd())
            }
        }
    }
}
