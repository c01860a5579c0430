/*
 * Maps the API Project onto stored XdProject entities, supplying the hooks that
 * JetPassNamedMutableDAO calls to wrap, resolve, create and update them. Creating a project runs
 * createEntity and then updateEntity, which copies the remaining fields from the item. Reads and
 * changes that are specific to projects each run inside container.daoTransaction and resolve their
 * project by key with the checks the call needs. The deprecated team methods build ProjectRoleTeam
 * snapshots of the readable team members, either for a single role or for the whole team.
 */
@file:JvmName("JetPassProjectDAOKt")

package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.api.security.Team
import jetbrains.jetpass.dao.api.security.ProjectDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.fromDataURI
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

private val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()

/**
 * The projects of the service, the global project among them; a new project is owned by the
 * user who creates it.
 */
open class JetPassProjectDAO(container: JetPassDAOContainer) : JetPassNamedMutableDAO<Project, XdProject>(container), ProjectDAO {
    override val entityType = XdProject

    override val apiType: Class<Project> = Project::class.java

    override val security = JetPassProjectSecurity()

    override val queryExecutor = QueryExecutor(XdProject, security)

    // A project may be identified by its id, its key or its name.
    override val keyFields = listOf(asKeyField(Project::getId), asKeyField(Project::key), asKeyField(Project::name))

    override fun wrapEntity(xd: XdProject): Project = JetPassProject(xd, container)

    override fun resolveOrNull(id: String): XdProject? = XdProject.resolve(id)

    override fun nameFilter(name: String): NodeBase = XdProject::name.getDBName() eq name

    // The item is ignored; only the caller's general right to create projects is checked.
    override fun canCreate(item: Project?): Boolean = security.canCreate()

    // When the principal is not an XdUser, no owner is set and the project stays ownerless.
    override fun createEntity(item: Project): XdProject = XdProject.new(item.id, item.key, item.name).also { xd ->
        (hubPrincipalManager.xdPrincipal as? XdUser)?.let { xd.owner = it }
    }

    /**
     * Writes the fields the item carries; a null field leaves the stored value. The icon (`icon`, else `iconUrl`) is
     * a data URI, stored as the organization's is (a picture scaled into 128x128); an empty one clears it, and a
     * link (as `iconUrl` reads) leaves it.
     */
    override fun updateEntity(xd: XdProject, item: Project) {
        item.key?.let { xd.key = it }
        // Unlike the fields around it, the name is written unconditionally.
        xd.name = item.name
        item.description?.let { xd.description = it }
        // isArchived() is nullable here, so a missing value leaves the stored flag as it is.
        item.isArchived()?.let { xd.archived = it }
        item.dashboard?.let { xd.dashboard = it }
        (item.icon ?: item.iconUrl)?.let { uri ->
            if (uri.isEmpty()) xd.icon = null
            else if (uri != xd.iconURI) fromDataURI(uri, false)?.let { xd.icon = it.apply { resize(128, 128) } }
        }
    }

    /**
     * Archived projects are listed only when [withArchived] is set.
     */
    override fun getAllItems(withArchived: Boolean): Sequence<Project> =
        if (withArchived) getAllItems() else daoTransaction(container, false) { XdProject.query(XdProject::archived ne true).toSequence(this) }

    // Null when the caller may not read the global root project.
    override fun getGlobal(): Project? = container.daoTransaction { XdRoots.globalProject.wrapIfCanReadOrNull(this@JetPassProjectDAO) }

    // The project and the resource are resolved inside the same transaction that links them.
    override fun addResource(projectKey: String, resourceKey: String) {
        container.daoTransaction {
            resolve(projectKey, true, true).resources.add(container.jetPassResourceDAO.resolve(resourceKey, true, true))
        }
    }

    override fun removeResource(projectKey: String, resourceKey: String) {
        container.daoTransaction {
            resolve(projectKey, true, true).resources.remove(container.jetPassResourceDAO.resolve(resourceKey, true, true))
        }
    }

    // This overload passes a null organization through to the full merge.
    override fun merge(projects: Iterable<Project>, key: String?, name: String?, description: String?, archived: Boolean?, owner: User?): Project =
        merge(projects, key, name, description, archived, owner, null)

    /**
     * The first project stays and takes in the others, which are deleted.
     */
    override fun merge(projects: Iterable<Project>, key: String?, name: String?, description: String?, archived: Boolean?, owner: User?, organization: Organization?): Project =
        container.daoTransaction {
            // Every project is resolved with its read and update checks before anything changes,
            // and an empty list makes first() throw. For input [A, B, C], A stays and is given [B,
            // C].
            val xds = projects.map { resolve(it, checkReadable = true, checkUpdatable = true) }
            val staying = xds.first()
            // A given owner is resolved through the user DAO and must be an XdUser for the cast to
            // succeed.
            staying.merge(xds.drop(1), key, name, description, archived,
                owner?.let { container.jetPassUserDAO.resolve(it, true) as XdUser },
                organization?.let { container.jetPassOrganizationDAO.resolve(it, true, true) })
            wrapEntity(staying)
        }

    override fun deleteOrganization(key: String) {
        // Only the project's link is cleared; the organization entity itself is left untouched.
        container.daoTransaction { resolve(key, true, true).organization = null }
    }

    @Deprecated("Team entity is deprecated in favor of the ProjectTeam")
    override fun getTeams(projectKey: String): Sequence<Team> = container.daoTransaction {
        val xd = resolve(projectKey, true)
        // One team is built for each distinct role among the project roles, so three project roles
        // that use two roles yield two teams.
        xd.roles.mapDistinct(XdProjectRole::role).toSequence { team(xd, it) }
    }

    @Deprecated("Use project.team.users instead")
    override fun getWholeTeam(projectKey: String): Team = container.daoTransaction { team(resolve(projectKey, true), null) }

    @Deprecated("Team entity is deprecated in favor of the ProjectTeam")
    override fun getTeam(projectKey: String, roleKey: String): Team = container.daoTransaction {
        team(resolve(projectKey, true), container.jetPassRoleDAO.resolve(roleKey, true))
    }

    /**
     * Adds the users and groups of [team] to the project team and grants them its role in the project.
     */
    @Deprecated("Use userGroupDAO#addUser or userGroupDAO#addSubGroup with the project's team instead")
    override fun addTeam(projectKey: String, team: Team): Team = container.daoTransaction {
        // The project is resolved for update, while the role, users and groups are resolved with a
        // single flag.
        val xd = resolve(projectKey, true, true)
        val xdRole = container.jetPassRoleDAO.resolve(team.role, true)
        team.users?.forEach { user ->
            container.jetPassUserDAO.resolve(user, true).also { xd.team.users.add(it) }.addRole(xd, xdRole)
        }
        team.groups?.forEach { group ->
            container.jetPassUserGroupDAO.resolve(group, true).also { xd.team.groups.add(it) }.addRole(xd, xdRole)
        }
        // The returned team covers every readable holder of the role, including those who held it
        // before this call.
        team(xd, xdRole)
    }

    /**
     * The team members holding [role] in the project (the whole team without a role) that the caller may read.
     */
    @Suppress("DEPRECATION")
    private fun team(xd: XdProject, role: XdRole?): Team = ProjectRoleTeam(
        role?.let { container.jetPassRoleDAO.wrapEntity(it) },
        xd.getTeamUsers(role).asSequence().mapNotNull { container.authHolderFromEntitySecured(it) as? User }.toList(),
        xd.getTeamGroups(role).asSequence().mapNotNull { container.authHolderFromEntitySecured(it) as? UserGroup }.toList())

    // The lists are fixed at construction, so the totals count only the members that passed the
    // read filter in team().
    private class ProjectRoleTeam(private val role: Role?, private val users: List<User>, private val groups: List<UserGroup>) : Team {
        override fun getRole(): Role? = role
        override fun getUsers(): List<User> = users
        override fun getGroups(): List<UserGroup> = groups
        override fun getUsersTotal(): Int = users.size
        override fun getGroupsTotal(): Int = groups.size
    }
}
