/*
 * Copies Hub team membership and project role assignments from a source project to its clone.
 * clone looks up both projects' Hub ids through hubUuidCache. It loads the source with
 * projectPartial and fetches the target. It then runs cloneTeam before cloneRoles. If either Hub
 * project comes back null, nothing is copied. All the work runs inside an audit-log activity.
 */
package jetbrains.youtrack.ring

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.ProjectCloneHandler
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.listeners.hub.orEmpty
import jetbrains.youtrack.ring.sync.RingTeam
import jetbrains.youtrack.ring.sync.hubUuidCache

import mu.KLogging

import org.springframework.stereotype.Component

@Component
class HubProjectCloneHandler : ProjectCloneHandler {
    /**
     * Shared logger; projectPartial limits the source load to team user and group ids and to each
     * role's id and owner id.
     */
    companion object : KLogging() {
        // Fields loaded for the source project when cloning it
        internal val projectPartial: FieldPartial<Partial.Project> = Partial.project(
            Partial.Project.TEAM(
                Partial.ProjectTeam.OWN_USERS(
                    Partial.User.ID
                ),
                Partial.ProjectTeam.GROUPS(Partial.UserGroup.ID)
            ), Partial.Project.PROJECT_ROLES(
                Partial.ProjectRole.ROLE(Partial.Role.ID),
                Partial.ProjectRole.OWNER(
                    Partial.AuthorityHolder.ID
                )
            )
        )
    }

    override val prerequisites = ProjectCloneHandler.Prerequisites.FLUSH

    override fun clone(source: XdProject, target: XdProject) {
        // Errors are caught inside the activity, so the activity block itself always completes
        // normally.
        ringAuditLog.withActivity("Cloning project ${source.name} (${source.shortName})") {
            try {
                val sourceUuid = hubUuidCache.getProjectId(source)
                val targetUuid = hubUuidCache.getProjectId(target)

                // Load source project
                ringApi.projectDAO.client.getProject(sourceUuid!!, projectPartial)?.let { sourceHubProject ->

                    // Get target project
                    ringApi.projectDAO.get(targetUuid)?.let { hubProjectClone ->

                        // Copy team members and project roles
                        cloneTeam(sourceHubProject, hubProjectClone)
                        // Membership is merged first, then each source role owner is granted the
                        // matching role on the target.
                        cloneRoles(sourceHubProject, hubProjectClone)
                    }
                }
            } catch (e: Exception) {
                // Any exception is logged as a warning and not rethrown, so the project clone goes
                // ahead without the Hub copy.
                logger.warn("Got an error while cloning a project in Hub", e)
            }
        }
    }

    private fun cloneTeam(source: Project, target: Project) {
        // Starts from a copy of the target's team, so the update keeps the target's existing
        // fields.
        val team = ProjectTeamJSON(target.getTeam())

        // Merge groups and users
        team.setGroups((source.getTeam().groups.orEmpty().union(target.getTeam().groups.orEmpty())).map(::UserGroupJSON))
        // The union keeps target members and removes duplicates. For example, source users {a, b}
        // and target users {b, c} give {a, b, c}.
        team.setOwnUsers((source.getTeam().ownUsers.orEmpty().union(target.getTeam().ownUsers.orEmpty())).map(::UserJSON))

        // Save changes
        ringApi.projectTeamDAO.update(target.getTeam().id, team)
        // Runs after the Hub update, so the sync sees the merged team.
        RingTeam(target.getTeam().id).resolveAndSync()
    }

    /**
     * For each source role, builds a role entry that points to the target project and sends it to
     * the role's owner.
     */
    private fun cloneRoles(source: Project, target: Project) {
        source.getProjectRoles().orEmpty().forEach { role ->
            val projectRole = ProjectRoleJSON().apply {
                project = ProjectJSON(target)
                this.role = RoleJSON(role.role)
            }

            // Only User and UserGroup owners are updated; an owner of any other type is skipped,
            // because the when has no else branch.
            when (val owner = role.owner) {
                is User -> ringApi.userDAO.update(role.owner.id, UserJSON().apply { projectRoles = listOf(projectRole) })
                is UserGroup -> ringApi.userGroupDAO.update(role.owner.id, UserGroupJSON().apply { projectRoles = listOf(projectRole) })
            }
        }
    }
}
