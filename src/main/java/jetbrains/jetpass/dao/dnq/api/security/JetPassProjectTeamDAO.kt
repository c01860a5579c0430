/*
 * Provides data access for project teams: it resolves team entities, wraps them as API objects and
 * changes their group and user membership inside DAO transactions, after checking read and update
 * rights. Public operations resolve the team, and the user or group through its own DAO, then call
 * private extension helpers on the team entity. Those helpers edit membership and clear the new
 * member's explicit developer role in the team's project. Teams cannot be created, deleted or
 * filtered by name here; lookup by name goes through projects, and permission queries come from a
 * shared permission cache.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.core.lang.joinNotNull
import jetbrains.jetpass.dao.api.DataWriteException
import jetbrains.jetpass.dao.api.authority.ProjectTeamDAO
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.JetPassAuthorityHolderMutableDAO
import jetbrains.jetpass.dao.dnq.api.authority.JetPassProjectTeam
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserGroup
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserGroupDAO
import jetbrains.jetpass.dao.dnq.api.checkDeletable
import jetbrains.jetpass.dao.dnq.api.checkReadable
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.toList
import jetbrains.jetpass.spring.bean

/**
 * Resolved lazily from the bean container at file level, so every instance of this DAO shares one
 * cache.
 */
private val permissionCache by bean<PermissionCache>()

internal class JetPassProjectTeamDAO(container: JetPassDAOContainer) :
    JetPassAuthorityHolderMutableDAO<ProjectTeam, XdProjectTeam>(container), ProjectTeamDAO {

    override val entityType: XdProjectTeam.Companion
        get() = XdProjectTeam

    override val apiType: Class<ProjectTeam>
        get() = ProjectTeam::class.java

    // Read, update and delete rights on a team are those of its project, taken from the project
    // DAO's security.
    override val security = JetPassProjectTeamSecurity(container.jetPassProjectDAO.security)

    override val queryExecutor = QueryExecutor(entityType as XdEntityType<XdProjectTeam>, security)

    override fun getDefaultSuccessor(): XdProjectTeam =
        XdRoots.globalProject.team

    internal val userGroupDAO: JetPassUserGroupDAO
        get() = container.jetPassUserGroupDAO

    private val userDAO
        get() = container.jetPassUserDAO

    override fun wrapEntity(xd: XdProjectTeam): ProjectTeam = JetPassProjectTeam(xd, container)

    override fun resolveOrNull(id: String): XdProjectTeam? = XdProjectTeam.resolve(id)

    // The team must be readable and updatable, but the group only readable. Including the group
    // also drops the group's explicit developer role in the team's project. The wrapped group is
    // the result.
    override fun includeGroup(teamId: String, groupId: String): JetPassUserGroup =
        container.daoTransaction {
            val team = resolve(teamId, checkReadable = true, checkUpdatable = true)
            val group = userGroupDAO.resolve(groupId, checkReadable = true)
            team.includeGroup(group)
            userGroupDAO.wrapEntity(group)
        }

    override fun removeGroup(teamId: String, groupId: String) {
        removeGroup(teamId, groupId, false)
    }

    // Unlinks the group from the team. With keepUsers, every transitive user of the group is then
    // linked directly, so those people stay in the team after the group leaves.
    override fun removeGroup(teamId: String, groupId: String, keepUsers: Boolean): Unit =
        container.daoTransaction {
            val team = resolve(teamId, checkReadable = true, checkUpdatable = true)
            val group = userGroupDAO.resolve(groupId, checkReadable = true)
            team.groups.remove(group)
            if (keepUsers) {
                team.users.addAll(group.transitiveUsers)
            }
            userGroupDAO.wrapEntity(group)
        }

    // After the base update, adds each listed role, group and user, skipping null lists and null
    // ids. Each referenced group and user must be readable, or resolve fails. Groups and users go
    // through the same helpers as includeGroup and includeUser, so their explicit developer roles
    // are removed as well.
    override fun updateEntity(xd: XdProjectTeam, item: ProjectTeam) {
        super<JetPassAuthorityHolderMutableDAO>.updateEntity(xd, item)

        item.projectRoles?.filterNotNull()?.forEach { addRole(xd.uuid, it) }
        item.groups?.filterNotNull()?.forEach {
            val group = userGroupDAO.resolve(it, checkReadable = true)
            xd.includeGroup(group)
        }
        joinNotNull(item.users, item.ownUsers).filterNotNull().forEach {
            val user = userDAO.resolve(it, checkReadable = true)
            xd.updateUsers(user, true)
        }
    }

    override fun includeUser(teamId: String, userId: String) = container.daoTransaction {
        this@JetPassProjectTeamDAO.updateUsers(teamId, userId, true)
    }

    override fun removeUser(teamId: String, userId: String): Unit = container.daoTransaction {
        this@JetPassProjectTeamDAO.updateUsers(teamId, userId, false)
    }

    // Shared by includeGroup and updateEntity so that both paths also drop the group's own
    // developer role in the project.
    private fun XdProjectTeam.includeGroup(group: XdBaseUserGroup) {
        this.groups.add(group)
        group.removeExplicitDeveloperRole(this.project)
    }


    // Has no transaction of its own; includeUser and removeUser wrap it in daoTransaction.
    private fun updateUsers(teamId: String, userId: String, add: Boolean): User {
        val team = resolve(teamId, checkReadable = true, checkUpdatable = true)
        val user = userDAO.resolve(userId, checkReadable = true)
        team.updateUsers(user, add)
        return userDAO.wrapEntity(user)
    }

    // Adding a user also removes the user's explicit developer role. Removing one first rejects a
    // user who reaches the team only through a group.
    private fun XdProjectTeam.updateUsers(user: XdBaseUser, add: Boolean) {
        if (add) {
            this.users.add(user)
            user.removeExplicitDeveloperRole(this.project)
        } else {
            this.assertNotTransitive(user)
            this.users.remove(user)
        }
    }

    override fun nameFilter(name: String): Nothing = throw UnsupportedOperationException()

    // Strips a trailing " Team" and looks up projects by the rest. For example, "Alpha Team"
    // searches for projects named "Alpha", and "Alpha" searches the same way. Each project found
    // is mapped to its team.
    override fun getByName(name: String): Sequence<ProjectTeam> =
        container.projectDAO
            .getByName(name.removeSuffix(" Team"))
            .map(JetPassProjectTeamDAOGetByNameClosure)

    // Needs read and update rights on the team. Groups that do not resolve are skipped. The All
    // Users group aborts the whole call, and every other group must be readable and deletable.
    // Only XdUserGroup instances are absorbed, and absorb runs only if at least one remains. The
    // wrapped team is returned either way.
    override fun absorbGroups(team: ProjectTeam, absorbMembers: Boolean, groups: Iterable<UserGroup>) =
        container.daoTransaction {
            val xdTeam = resolve(team, true, true)
            val xdGroups = groups
                .filterNotNull()
                .mapNotNull {
                    userGroupDAO.resolveOrNull(it)?.also { group ->
                        if (group is XdAllUsersGroup) {
                            throw ProjectTeamDaoException.unableToMerge(xdTeam.name, "All Users group")
                        }
                        group.checkReadable(userGroupDAO)
                        group.checkDeletable(userGroupDAO)
                    }
                }
                .filterIsInstance<XdUserGroup>()
            if (xdGroups.any()) {
                xdTeam.absorb(xdGroups, absorbMembers, false)
            }
            wrapEntity(xdTeam)
        }

    override fun getPermissionQuery(authorityHolderId: String): PermissionQuery =
        permissionCache.team(authorityHolderId)

    // Teams come into being only together with their projects, so create, createEntity and
    // deleteEntity all refuse.
    override fun canCreate(item: ProjectTeam?): Boolean = false
    override fun create(item: ProjectTeam): ProjectTeam =
        throw UnsupportedOperationException("Direct creation of teams is not supported. Teams are created with projects.")

    override fun createEntity(item: ProjectTeam): XdProjectTeam =
        throw UnsupportedOperationException("Direct creation of teams is not supported. Teams are created with projects.")

    override fun deleteEntity(xd: XdProjectTeam, successor: XdProjectTeam?) {
        throw UnsupportedOperationException("Direct deletion of teams is not supported. You need to delete the project of the team.")
    }

    // Throws only when the user is not a direct member but is still reachable through a group. A
    // direct member passes, and so does a user with no link at all.
    private fun XdProjectTeam.assertNotTransitive(user: XdBaseUser) {
        if (!this.users.contains(user) && this.transitiveUsers.contains(user)) {
            //excluding only users from first level is allowed in terms of permission schema
            throw DataWriteException("Can't exclude a transitive user [${user.login}] from the [${this.name}]. Transitive users should be excluded with groups.")
        }
    }

    // Does something only when a developer role exists and the project's team itself holds it.
    // Then it deletes the holder's own project-role entries for that project and that role.
    private fun XdAuthorityHolder.removeExplicitDeveloperRole(project: XdProject) {
        val devRole = XdRole.developerRole ?: return
        if (project.team.hasRole(devRole)) {
            val userRoles = this.projectRoles.filter(JetPassProjectTeamDAORemoveExplicitDeveloperRoleRolesClosure(project, devRole))
            if (userRoles.isNotEmpty) {
                // The matches are copied to a list first, so deleting them does not change the
                // query while it is being walked.
                userRoles.toList().forEach { it.delete() }
            }
        }
    }
}
