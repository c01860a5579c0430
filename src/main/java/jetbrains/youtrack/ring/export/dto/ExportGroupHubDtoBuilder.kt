package jetbrains.youtrack.ring.export.dto

import jetbrains.charisma.ring.ringDataStore
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.groupRoles
import jetbrains.youtrack.persistent.icon
import jetbrains.youtrack.ring.export.roleJsonBuilder
import jetbrains.youtrack.ring.impl.hubGlobalProjectUuid
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.toList
import mu.KLogging

open class ExportGroupHubDtoBuilder : HubDtoBuilder<XdUserGroup, UserGroupJSON> {
    override fun build(entity: XdUserGroup): UserGroupJSON {
        val userGroupJSON = UserGroupJSON()
        userGroupJSON.setName(entity.name)
        userGroupJSON.setDescription(entity.description)
        userGroupJSON.setAutoJoin(entity.addNewUser)
        userGroupJSON.setIconUrl(entity.icon?.dataUri)
        userGroupJSON.projectRoles = roleJsonBuilder.toHubProjectRolesJson(entity.groupRoles.asIterable())
        userGroupJSON.setProject(guessProject(entity))
        return userGroupJSON
    }

    // Picks a single Hub project for the group; falls back to the global project when no
    // single project can be determined. The all-users group gets no project.
    private fun guessProject(group: XdUserGroup): ProjectJSON? {
        if (group.allUsersGroup) {
            return null
        }

        // projects whose name is contained in the group name
        var projects = XdProject.all().toList().filter { group.name.contains(it.name) }
        // Name containment matched zero or several projects, so role permissions are tried next.
        if (projects.size != 1) {
            // projects on which the group's roles allow deleting issues or other users' comments
            projects = XdProject.all().toList().filter { project ->
                group.groupRoles.asIterable().filter { it.projects.contains(project) }
                    .any { it.role.permissions.contains(Permission.DELETE_NOT_OWN_COMMENT) || it.role.permissions.contains(Permission.DELETE_ISSUE) }
            }
        }
        // Still not exactly one project, so the project short name as a group name prefix is tried
        // last; its result is used as is.
        if (projects.size != 1) {
            // group names that start with a project short name, like "ABC-Users"
            projects = XdProject.all().toList().filter { group.name.startsWith(it.shortName) }
        }

        val hubProjectJson = ProjectJSON()
        // Zero or several matches after all three rules send the group to the global project, so
        // the result is never null for ordinary groups.
        if (projects.size == 1) {
            val hubProjectId = ringDataStore.getProjectRingId(projects.first())
            if (hubProjectId == null) {
                // the project has not been exported to Hub
                logger.warn("Unexported project detected when exporting groups: ${projects.first().name}")
                // Falls back to the global project rather than sending a missing id.
                hubProjectJson.id = hubGlobalProjectUuid
            } else {
                hubProjectJson.id = hubProjectId
            }
        } else {
            hubProjectJson.id = hubGlobalProjectUuid
        }
        return hubProjectJson
    }

    companion object : KLogging()
}
