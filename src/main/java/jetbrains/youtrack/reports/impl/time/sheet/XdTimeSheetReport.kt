/*
 * A stored time-sheet report that adds a required scale link to the shared time-report base. It
 * allows only grouping by work author, work type or parent issue, and new reports start at day
 * scale.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.time.XdAbstractTimeReport
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink1

class XdTimeSheetReport(entity: Entity) : XdAbstractTimeReport<TimeSheetDataJson>(entity) {
    companion object : XdReportEntityType<TimeSheetDataJson, XdTimeSheetReport>("TimeSheetReport")

    var scale by xdLink1(XdTimeSheetReportScale)

    /**
     * A new set is built on each read.
     */
    override val supportedGroupings: Set<XdTimeReportGroupType>
        get() = hashSetOf(XdTimeReportGroupType.WORK_AUTHOR,
                XdTimeReportGroupType.WORK_TYPE,
                XdTimeReportGroupType.PARENT_ISSUE)

    /**
     * A change of scale alone is enough to mark the report for recalculation, besides whatever the
     * base class checks.
     */
    override fun requiresRecalculation(): Boolean =
            super.requiresRecalculation() ||
                    hasChanges(XdTimeSheetReport::scale)

    override fun constructor() {
        /**
         * The base defaults are set first, then the scale default.
         */
        super.constructor()

        scale = XdTimeSheetReportScale.DAY
    }
}
