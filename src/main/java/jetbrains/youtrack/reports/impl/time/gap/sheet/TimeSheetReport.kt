/*
 * Binds the time sheet report entity to its stored report and exposes its computed data and its
 * scale setting through REST. Data is fetched from the reports service on each read and wrapped,
 * while updates copy the base report fields and then the scale link.
 */
package jetbrains.youtrack.reports.impl.time.gap.sheet

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.time.gap.AbstractTimeReport
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetDataJson
import jetbrains.youtrack.reports.impl.time.sheet.XdTimeSheetReport
import jetbrains.youtrack.reports.reportsService

open class TimeSheetReport : AbstractTimeReport<TimeSheetReportData>() {

    override val xdEntity: XdTimeSheetReport by entityDelegate()

    /**
     * Yields null when the service returns no data.
     */
    override val data: TimeSheetReportData? get() =
        (reportsService.tryGetData(xdEntity as XdReport<*>) as TimeSheetDataJson?)?.let {
            TimeSheetReportData(it)
        }

    var scale: TimeSheetReportScale? by directed_enum(TimeSheetReportScale::class.java)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        applyLink(that, TimeSheetReport::scale)
    }
}
