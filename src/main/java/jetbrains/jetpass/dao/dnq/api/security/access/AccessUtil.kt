/*
 * Collects, for a user, group or team, every project or organization role it holds, and the list
 * of sources explaining why it holds each one. The public extensions only choose which groups and
 * teams to walk and pass them as lambdas to two private builders. Each builder fills one map from
 * role to source list: first the holder's own roles, then the roles of each group that passes the
 * group DAO's security filter, and, for project roles, then each team. A role reached through
 * several paths therefore gets several sources, in that order.
 */
package jetbrains.jetpass.dao.dnq.api.security.access

import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.plus
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.query.union

/**
 * A user walks its direct groups plus the all-users group; with the flag false, all-users roles
 * are credited once, to the all-users group itself, not to every group that has it as an ancestor.
 */
fun XdBaseUser.getProjectRoleSources(container: JetPassDAOContainer): Map<XdProjectRole, List<RoleSource>> =
  getProjectRoleSources({ groups + XdAllUsersGroup.instance }, false, { teams }, container)

/**
 * A group walks only its parent group, and all-users roles found among that parent's ancestors are
 * credited to the parent.
 */
fun XdBaseUserGroup.getProjectRoleSources(container: JetPassDAOContainer): Map<XdProjectRole, List<RoleSource>> =
  getProjectRoleSources({ queryOf(XdBaseUserGroup, parentGroup) }, true, { teams }, container)

/**
 * A team has no groups or teams to walk, so only its own roles are reported.
 */
fun XdProjectTeam.getProjectRoleSources(container: JetPassDAOContainer): Map<XdProjectRole, List<RoleSource>> =
  getProjectRoleSources({ emptyQuery(XdBaseUserGroup) }, false, { emptyQuery(XdProjectTeam) }, container)

fun XdBaseUser.getOrganizationRoleSources(container: JetPassDAOContainer): Map<XdOrganizationRole, List<RoleSource>> =
  getOrganizationRoleSources({ groups + XdAllUsersGroup.instance }, false, container)

/**
 * Same walk as the project-role version for groups, without teams.
 */
fun XdBaseUserGroup.getOrganizationRoleSources(container: JetPassDAOContainer): Map<XdOrganizationRole, List<RoleSource>> =
  getOrganizationRoleSources({ queryOf(XdBaseUserGroup, parentGroup) }, true, container)

// When sourceAllUserGroupFromGroup is false, roles of the all-users group are not attributed to the ancestor groups
private fun XdAuthorityHolder.getProjectRoleSources(
  getGroups: () -> XdQuery<XdBaseUserGroup>,
  sourceAllUserGroupFromGroup: Boolean,
  getTeams: () -> XdQuery<XdProjectTeam>,
  container: JetPassDAOContainer
): Map<XdProjectRole, List<RoleSource>> {
  // For example, a role held directly and through group G ends as role to [own source, group
  // source for G].
  val sources = mutableMapOf<XdProjectRole, MutableList<RoleSource>>()
  sources.addProjectRoles(projectRoles, JetPassOwnProjectRoleSource)
  // Each group's roles are the union over the group and its parent authority holders, all credited
  // to that one group.
  container.jetPassUserGroupDAO.security.filter(getGroups()).asSequence()
    .forEach { group ->
      (if (sourceAllUserGroupFromGroup) group.parentAuthorityHolders else group.parentAuthorityHolders - XdAllUsersGroup.instance)
        .plus(group).fold(emptyQuery(XdProjectRole)) { union, it -> union.union(it.projectRoles) }
        .let { sources.addProjectRoles(it, JetPassGroupRoleSource(group, container)) }
    }
  // Teams contribute transitive project roles, credited to the team.
  container.jetPassProjectTeamDAO.security.filter(getTeams()).asSequence()
    .forEach{ team ->
      sources.addProjectRoles(team.transitiveProjectRoles, JetPassTeamRoleSource(team, container))
    }
  return sources
}

private fun XdAuthorityHolder.getOrganizationRoleSources(
  getGroups: () -> XdQuery<XdBaseUserGroup>,
  sourceAllUserGroupFromGroup: Boolean,
  container: JetPassDAOContainer
): Map<XdOrganizationRole, List<RoleSource>> {
  val sources = mutableMapOf<XdOrganizationRole, MutableList<RoleSource>>()
  // The own-roles marker is shared with the project-role builder.
  sources.addOrganizationRoles(organizationRoles, JetPassOwnProjectRoleSource)
  container.jetPassUserGroupDAO.security.filter(getGroups()).asSequence()
    .forEach { group ->
      (if (sourceAllUserGroupFromGroup) group.parentAuthorityHolders else group.parentAuthorityHolders - XdAllUsersGroup.instance)
        .plus(group).fold(emptyQuery(XdOrganizationRole)) { union, it -> union.union(it.organizationRoles) }
        .let { sources.addOrganizationRoles(it, JetPassGroupRoleSource(group, container)) }
    }
  return sources
}

private fun MutableMap<XdProjectRole, MutableList<RoleSource>>.addProjectRoles(xdProjectRoles: XdQuery<XdProjectRole>, source: RoleSource) {
  // getOrPut creates each list on a role's first sighting; later sources append, so order follows
  // call order.
  xdProjectRoles.asSequence().forEach { this.getOrPut(it) { ArrayList(1) }.add(source) }
}

private fun MutableMap<XdOrganizationRole, MutableList<RoleSource>>.addOrganizationRoles(xdOrganizationRoles: XdQuery<XdOrganizationRole>, source: RoleSource) {
  xdOrganizationRoles.asSequence().forEach { this.getOrPut(it) { ArrayList(1) }.add(source) }
}
