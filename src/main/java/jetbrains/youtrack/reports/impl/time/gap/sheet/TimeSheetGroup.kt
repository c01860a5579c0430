/*
 * Exposes one group of a time sheet report as a REST entity. Each property is read on demand from
 * the wrapped group JSON, and its issue and user lines are wrapped as TimeSheetLine objects that
 * point back to this group.
 */
package jetbrains.youtrack.reports.impl.time.gap.sheet

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.reports.impl.ValuePresentation
import jetbrains.youtrack.reports.impl.time.gap.GroupMetaData
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetGroupJson
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetLineJson

class TimeSheetGroup(private val _group: TimeSheetGroupJson? = null,
                     private val isIssueView: Boolean? = null) : Entity() {

    override val id: String get() = name

    val name: String get() = group.name

    val meta: GroupMetaData get() = GroupMetaData(group.meta)

    /**
     * isIssueView picks the lines: true keeps only issue lines, false only user lines, and null
     * keeps both. The list that is not picked comes back empty.
     */
    val issueLines: List<TimeSheetLine> get() =
        takeIf { isIssueView == true || isIssueView == null }
            ?.let { group.issueLines.map { TimeSheetLine(this, it, false) } } ?: emptyList()

    val userLines: List<TimeSheetLine> get() =
        takeIf { isIssueView == false || isIssueView == null }
            ?.let { group.userLines.map { TimeSheetLine(this, it, true) } } ?: emptyList()

    val lineSpentTime: List<ValuePresentation> get() =
        group.lineSpentTime.map { it.toValuePresentation() }

    val spentTime: ValuePresentation get() = group.spentTime.toValuePresentation()

    /**
     * Reading any JSON-backed property, id included, of a group built without JSON throws
     * IllegalArgumentException.
     */
    private val group: TimeSheetGroupJson
        get() = _group ?: throw IllegalArgumentException("Not initialised group in time sheet report")

    public override fun canAccess(): Boolean {
        return true
    }
}
