/*
 * Translates YouTrack user role assignments into Hub project roles, resolving role and project ids
 * against Hub through ringApi. toHubProjectRolesJson only wraps each resulting ProjectRole in a
 * ProjectRoleJSON.
 */
package jetbrains.youtrack.ring.export.dto

import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.pojo.api.security.ProjectImpl
import jetbrains.jetpass.pojo.api.security.ProjectRoleImpl
import jetbrains.jetpass.pojo.api.security.RoleImpl
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.youtrack.persistent.security.XdUserRole
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Service

@Service
class RoleJsonBuilder {

  fun toHubProjectRoles(youtrackRoles: Iterable<XdUserRole>): List<ProjectRole> {
    // Each assignment may expand to several entries. A role with no Hub UUID yet is first exported
    // through the role adapter, and the UUID it returns is used. For example, a role on three
    // projects yields three ProjectRoleImpl objects that share one RoleImpl.
    return youtrackRoles.flatMap { ytProjectRole ->
      val roleRingId = RoleImpl().also { role ->
        role.id = ytProjectRole.role.hubUuid ?: hubAdapterFactory.getRoleAdapter().export(ytProjectRole.role).hubUuid
      }
      // An assignment covering no projects becomes a single entry on Hub's global project.
      return@flatMap if (ytProjectRole.projects.size() > 0) {
        // The Hub project id is found through the Hub resource that the YouTrack project maps to.
        // If that resource or its project is not found, the id stays null.
        ytProjectRole.projects.toList().map {
          ProjectRoleImpl(
            ProjectImpl().also { project -> project.id =
              ringApi.resourceDAO.get(it.hubUuid)?.project?.id
            },
            roleRingId
          )
        }
      } else {
        listOf(ProjectRoleImpl(ringApi.projectDAO.global, roleRingId))
      }
    }
  }

  fun toHubProjectRolesJson(youtrackRoles: Iterable<XdUserRole>): List<ProjectRoleJSON> {
    return toHubProjectRoles(youtrackRoles).map { ProjectRoleJSON(it) }
  }
}
