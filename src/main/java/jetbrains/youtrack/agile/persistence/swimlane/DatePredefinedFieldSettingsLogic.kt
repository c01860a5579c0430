/*
 * Read-only date swimlanes over a predefined date field named by settings.filterField. Values are
 * read through dateFieldService, and OnlyPastDateAttributeProvider maps them to swimlanes. The
 * value cannot be written here, so moving an issue to a swimlane or to uncategorized throws
 * BadRequestException. getMakeOrphanMessage returns a message for every issue.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import javax.ws.rs.BadRequestException
import jetbrains.charisma.parser.dateFieldService
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.l10n.localizer
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

class DatePredefinedFieldSettingsLogic(settings: XdAttributeBasedSwimlaneSettings) : DateFieldSettingsLogic(settings, OnlyPastDateAttributeProvider(settings)) {
    override fun getValue(issue: XdIssue): Long? = dateFieldService.getValue(issue, settings.filterField)

    override fun getMakeOrphanMessage(issue: XdIssue): String? = localizer.localizedMsg("DatePredefinedFieldSettingsLogic.Cant_make_orphan")

    override fun addIssueToSwimlane(issue: XdIssue, swimlaneId: Long) = throw BadRequestException("Can't change issue value")

    override fun makeOrphan(sprint: XdSprint, issue: XdIssue) = throw BadRequestException("Can't make uncategorized")

    /**
     * No issue is ever listed as orphan by this query, even one whose value is null.
     */
    override fun filterOrphans(issues: XdQuery<XdIssue>, sprint: XdSprint): XdQuery<XdIssue> = XdIssue.emptyQuery()
}
