/*
 * Exposes a report axis as an entity backed by an XdReportAxis, with its filter field held through
 * a delegate. The companion helper saves each field attached to a time report and returns the
 * results in the same order; an empty list gives an empty collection.
 */
package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.keyword.FilterFieldLink
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.time.gap.simple.TimeReport

open class ReportAxis : ReportFieldProvider() {
    override val xdEntity: XdReportAxis by entityDelegate()

    /**
     * The field is read and written through a delegate whose lambda supplies a FilterFieldLink
     * built from three link names.
     */
    override var field: FilterField by delegate {
        FilterFieldLink("predefinedFieldPresentation", "customFieldPrototype", "board")
    }

    companion object {
        /**
         * The axes attached to the report sent, each saved as a new axis.
         */
        fun updateFrom(report: TimeReport): Collection<ReportAxis> = report.attachedFields.map { it.save() }
    }
}
