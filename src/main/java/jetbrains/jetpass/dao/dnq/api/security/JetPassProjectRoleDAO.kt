/*
 * Manages project roles, each a link between one project and one role held by an authority holder.
 * Creation resolves the item's project and role through their DAOs and checks that both are
 * readable. It then checks create permission, adds the role to the holder, flushes the transient
 * session and wraps the result. Lookup of an existing item searches the holder's own project roles
 * when a subclass supplies a holder; otherwise it looks the item up by its id alone.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.api.FieldException
import jetbrains.jetpass.dao.api.SecurityViolationException
import jetbrains.jetpass.dao.api.security.ProjectRoleDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassObservableDAO
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.api.checkReadable
import jetbrains.jetpass.dao.dnq.api.resolveOrNull
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.webr.DnqUtils

import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

open class JetPassProjectRoleDAO(
    container: JetPassDAOContainer
) : JetPassReadOnlyDAO<ProjectRole, XdProjectRole>(container), ProjectRoleDAO, JetPassObservableDAO<ProjectRole, XdProjectRole> {
    override val entityType = XdProjectRole

    override val apiType = ProjectRole::class.java

    override val security = JetPassProjectRoleSecurity()

    override val queryExecutor = QueryExecutor(entityType, security)

    /**
     * An item can be matched by its own id or by the name, key or id of its nested project or
     * role; each nested entry reads through the item's getter first.
     */
    override val keyFields = listOf(
        asKeyField(ProjectRole::getId),
        asNestedKeyField("project name", ProjectRole::getProject, Project::name),
        asNestedKeyField("project key", ProjectRole::getProject, Project::key),
        asNestedKeyField("project id", ProjectRole::getProject, Project::getId),
        asNestedKeyField("role name", ProjectRole::getRole, Role::name),
        asNestedKeyField("role key", ProjectRole::getRole, Role::getKey),
        asNestedKeyField("role id", ProjectRole::getRole, Role::getId)
    )

    override fun wrapEntity(xd: XdProjectRole) = JetPassProjectRole(xd, container)

    override fun resolveOrNull(id: String) = entityType.resolve(id)

    /**
     * The flush pushes the link made by addRole into the current transient session before it is
     * wrapped and returned. If persist throws, nothing has been added.
     */
    fun doCreate(holder: XdAuthorityHolder, projectRole: ProjectRole): ProjectRole {
        val role = persist(holder, projectRole)
        DnqUtils.currentTransientSession.flush()
        return wrapEntity(role)
    }

    fun doDelete(projectRoleID: String) {
        resolve(projectRoleID, true).delete()
    }

    private fun assertCreatable(item: ProjectRole?) {
        // A missing item or project, or one the project DAO cannot resolve, reaches canCreate as a
        // null project.
        val project: XdProject? = item?.project?.let { it.resolveOrNull(container.jetPassProjectDAO) }
        if (!security.canCreate(project)) {
            // The message names the project-update hub permission and the item's project name,
            // which may be null.
            throw SecurityViolationException.noUpdateProjectPermission(
                container.jetPassPermissionDAO.resolveHubPermission("jetbrains.jetpass.project-update").name,
                item?.project?.name
            )
        }
    }

    /**
     * After the base text, it adds the project's name, key and uuid and the role's name, key and
     * uuid, each quoted and followed by a space.
     */
    override fun appendSecurityExceptionEntityPresentation(xd: XdProjectRole, builder: StringBuilder) {
        super.appendSecurityExceptionEntityPresentation(xd, builder)
        builder.append("in project named \"").append(xd.project.name).append("\" ")
        builder.append("in project with key \"").append(xd.project.key).append("\" ")
        builder.append("in project with id \"").append(xd.project.uuid).append("\" ")
        builder.append("with role named \"").append(xd.role.name).append("\" ")
        builder.append("with role with key \"").append(xd.role.key).append("\" ")
        builder.append("with role with id \"").append(xd.role.uuid).append("\" ")
    }

    protected fun persist(holder: XdAuthorityHolder, projectRole: ProjectRole?): XdProjectRole {
        if (projectRole == null) {
            throw IllegalArgumentException("ProjectRole is required")
        }
        // Project and role are resolved and checked for readability before the permission check.
        // An unresolved field therefore fails with FieldException before any
        // SecurityViolationException.
        val project: XdProject = projectFromItemSecured(projectRole)
        val role: XdRole = roleFromItemSecured(projectRole)
        assertCreatable(projectRole);
        return holder.addRole(project, role)
    }

    override fun resolveOrNull(item: ProjectRole): XdProjectRole? {
        if (item == null) return null
        val roleHolder = resolveRoleHolder(item)
        // With a holder, a present id decides the match; otherwise the project and role must both
        // resolve, and the pair is matched within the holder's roles. Without a holder, an item
        // with no id yields null.
        val role = if (roleHolder != null) {
            //search among roles of holder entity if applicable
            item.id?.let {
                roleHolder.projectRoles.firstOrNull(XdProjectRole::uuid eq it)
            } ?: run {
                val project = resolveProject(item)
                val role = resolveRole(item)
                if (project != null && role != null) {
                    roleHolder.projectRoles.firstOrNull(
                        (XdProjectRole::project eq project) and (XdProjectRole::role eq role)
                    )
                } else {
                    null
                }
            }
        } else {
            // search entity by item.id
            item.id?.let { id -> resolveOrNull(id) }
        }
        return role
    }

    /**
     * Returning null sends every lookup to the global id search; subclasses can return a holder to
     * scope the search to that holder's project roles.
     */
    protected open fun resolveRoleHolder(item: ProjectRole): XdAuthorityHolder? {
        return null
    }

    protected fun resolveProject(item: ProjectRole): XdProject? {
        return item.project?.let { project ->
            project.resolveOrNull(container.jetPassProjectDAO)
        }
    }

    private fun projectFromItemSecured(item: ProjectRole): XdProject {
        // For example, an item whose project does not resolve fails with "unresolved", the simple
        // name "ProjectRole" and the field "project".
        val project = resolveProject(item) ?: throw FieldException(
            "unresolved",
            ProjectRole::class.java.getSimpleName(),
            "project"
        )
        // The resolved project must also pass the project DAO's readability check before persist
        // uses it.
        return project.checkReadable(container.jetPassProjectDAO)
    }

    protected fun resolveRole(item: ProjectRole): XdRole? {
        return item.role?.let { role ->
            role.resolveOrNull(container.jetPassRoleDAO)
        }
    }

    protected fun roleFromItemSecured(item: ProjectRole): XdRole {
        // The role is handled in the same way as the project, with the failing field reported as
        // "role".
        val role = resolveRole(item) ?: throw FieldException(
            "unresolved",
            ProjectRole::class.java.getSimpleName(),
            "role"
        )
        return role.checkReadable(container.jetPassRoleDAO)
    }
}
