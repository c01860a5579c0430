package jetbrains.youtrack.ring.listeners

import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.customfields.predefined.issueAssignee
import jetbrains.youtrack.api.ring.HubProjectTeamListener
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.teamHubProject
import org.springframework.stereotype.Component

/**
 * The team made for a project in Hub may be assigned the project's issues: its group joins the users of the
 * project's assignee field.
 */
@Component("teamToAssigneeListener")
class TeamToAssigneeListener : HubProjectTeamListener {
    override fun hubTeamCreated(hubTeam: XdUserGroup) {
        val project = hubTeam.teamHubProject ?: return
        (issueAssignee.getProjectField(project) as? XdUserProjectCustomField)?.let { it.bundle.groups.add(hubTeam) }
    }
}
