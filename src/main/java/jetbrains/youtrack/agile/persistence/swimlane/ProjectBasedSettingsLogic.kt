package jetbrains.youtrack.agile.persistence.swimlane

import javax.ws.rs.BadRequestException
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.None
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq

/**
 * Swimlanes by the board's projects: an issue lies in the swimlane of its project. A card can't
 * change its project on the board, so it can't be moved to another swimlane or made an orphan.
 */
class ProjectBasedSettingsLogic(settings: XdAttributeBasedSwimlaneSettings) : AttributeBasedSettingsLogic(settings) {

    private val swimlaneValues: Iterable<XdAttributeValue> = sortedSwimlanes

    override fun createFilterNode(value: XdAttributeValue): NodeBase {
        val project = settings.parent.projects.asSequence().firstOrNull { value.matches(it) } ?: return None
        return XdIssue::project eq project
    }

    override fun getSwimlaneId(issue: XdIssue, sprint: XdSprint): Long {
        return swimlaneValues.firstOrNull { it.matches(issue.project) }?.entityLocalId ?: -1
    }

    override fun addIssueToSwimlane(issue: XdIssue, swimlaneId: Long) {
        if (swimlaneValues.firstOrNull { it.matches(issue.project) }?.entityLocalId == swimlaneId) return
        throw BadRequestException("Can't change issue project")
    }

    override fun makeOrphan(sprint: XdSprint, issue: XdIssue) = throw BadRequestException("Can't make uncategorized")

    override fun getMakeOrphanMessage(issue: XdIssue): String? = localizer.localizedMsg("ProjectBasedSettingsLogic.Cant_make_orphan")

    override fun init() {
        // One swimlane a board project, named by its short name.
        settings.parent.projects.asSequence().forEach { project ->
            XdAttributeValue.new {
                name = project.shortName
                parent = settings
            }
        }
    }
}
