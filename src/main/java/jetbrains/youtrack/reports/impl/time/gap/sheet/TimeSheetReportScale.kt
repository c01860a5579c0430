/*
 * Exposes a stored time sheet report scale enum value as a REST entity bound to its persistent
 * counterpart.
 */
package jetbrains.youtrack.reports.impl.time.gap.sheet

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.reports.impl.time.sheet.XdTimeSheetReportScale

class TimeSheetReportScale : EnumXdEntity() {
    override val xdEntity: XdTimeSheetReportScale by entityDelegate()
}
