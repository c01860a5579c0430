/*
 * Exposes one time sheet column header as a REST entity with a fixed id, passing start, end,
 * holiday flag and converted spent time through from the wrapped JSON; each accessor throws
 * NullPointerException if no JSON was given.
 */
package jetbrains.youtrack.reports.impl.time.gap.sheet

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.reports.impl.ValuePresentation
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetHeaderJson

class TimeSheetHeader(private val tick: TimeSheetHeaderJson? = null) : Entity() {

    override val id: String get() = "time_sheet_header"

    val start: Long get() = tick!!.start

    val end: Long get() = tick!!.end

    val spentTime: ValuePresentation get() = tick!!.spentTime.toValuePresentation()

    val holiday: Boolean get() = tick!!.holiday

    public override fun canAccess(): Boolean {
        return true
    }
}
