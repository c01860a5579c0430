/*
 * Wraps one time-sheet line for the REST layer, exposing its cells of work items as a read-only
 * property.
 */
package jetbrains.youtrack.reports.timesheets.gap

import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.reports.timesheets.TempTimeSheetLine
import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem

class TimeSheetDataLine : DelegateProvider<TimeSheetDataLine> {

    private var line: TempTimeSheetLine? = null

    /**
     * The property is null when no line was given, and a null cell stays null; each work item's
     * entity is wrapped as an IssueWorkItem through XodusDatabase.
     */
    val cells: List<List<IssueWorkItem>?>? by readOnlyDelegate {
        line?.cells?.map { cell ->
            cell?.map {
                XodusDatabase.wrap(IssueWorkItem::class.java, it.entity)
            }
        }
    }

    constructor()

    constructor(line: TempTimeSheetLine) : this() {
        this.line = line
    }

    override val id: String get() {
        return "cell"
    }

    override fun canAccess(): Boolean {
        return true
    }
}
