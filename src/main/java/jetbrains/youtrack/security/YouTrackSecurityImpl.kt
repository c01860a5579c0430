/*
 * Answers permission and role questions by scanning the user's role assignments on each call:
 * those given to the user directly, to each of its groups, and to every group flagged as the
 * all-users group. A permission counts when a role holds it or holds a permission that implies it
 * through impliedPermissions. Project lists come from running the per-project check on each
 * project read from the store, in name order.
 */
package jetbrains.youtrack.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.groupRoles
import jetbrains.youtrack.persistent.security.XdUserRole
import jetbrains.youtrack.persistent.userRoles
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import org.springframework.stereotype.Component

/**
 * The built-in security: the roles given in the local store to a user, to its groups and to the All Users group.
 * A role given without projects counts in every project; root, system and service users may do everything.
 */
@Component("youtrackSecurityInternal")
@LocalScoped
class YouTrackSecurityImpl : BaseSecurity() {
    // Read from the store: the projects cache is refreshed only by the hub integration's project listener
    private fun allProjects(includeArchived: Boolean) =
            XdProject.all().sortedBy(XdProject::name).asSequence().filter { includeArchived || !it.archived }

    /**
     * Checked first in every query below, so these users need no role assignments at all.
     */
    private fun XdUser.isAllowedAll() = root || isSystem || isService

    /**
     * A group that is both a member group and the all-users group adds its roles twice; any()
     * stops at the first match, so the repeat changes no answer.
     */
    private fun assignments(user: XdUser): Sequence<XdUserRole> =
            user.userRoles.asSequence() +
                    (user.groups.asSequence() + XdUserGroup.query(XdUserGroup::allUsersGroup eq true).asSequence())
                            .flatMap { it.groupRoles.asSequence() }

    /**
     * Follows impliedPermissions recursively: if A implies B and B implies C, A.implies(C) is
     * true.
     */
    private fun Permission.implies(permission: Permission): Boolean =
            this == permission || impliedPermissions.any { it.implies(permission) }

    private fun XdRole.grants(permission: Permission): Boolean {
        // Role permissions are matched to the Permission enum by key; keys with no enum constant
        // are ignored.
        val keys = permissions.asSequence().map { it.key }.toSet()
        return Permission.values().any { it.key in keys && it.implies(permission) }
    }

    private fun XdRole.named(roleName: String) = name == roleName || key == roleName

    /**
     * An assignment with no projects is global and applies to any project passed in.
     */
    private fun XdUserRole.appliesTo(project: XdProject) = projects.isEmpty() || projects.asSequence().contains(project)

    /**
     * Runs the full assignment scan once per project, so the cost grows with projects times
     * assignments; the list keeps allProjects' name order.
     */
    override fun getProjects(user: XdUser, permission: Permission, includeArchived: Boolean): MutableList<XdProject> =
            allProjects(includeArchived).filterTo(mutableListOf()) { hasPermission(user, permission, it) }

    override fun getProjectsUnordered(user: XdUser, permission: Permission, includeArchived: Boolean): Collection<XdProject> =
            getProjects(user, permission, includeArchived)

    /**
     * A global group role expands to all non-archived projects; a project-scoped role adds its own
     * projects, archived or not; toSet merges overlaps.
     */
    override fun getProjectsWithRoles(group: XdUserGroup): Set<XdProject> =
            group.groupRoles.asSequence().flatMap { role ->
                if (role.projects.isEmpty()) allProjects(false) else role.projects.asSequence()
            }.toSet()

    /**
     * With no project given, a role counts whether it is global or project-scoped; a null
     * permission is refused unless the user is allowed everything.
     */
    override fun hasPermission(user: XdUser, permission: Permission?): Boolean =
            user.isAllowedAll() || permission != null && assignments(user).any { it.role.grants(permission) }

    /**
     * Only assignments without projects count here, so a role scoped to some projects does not
     * grant.
     */
    override fun hasPermissionInGlobalProject(user: XdUser, permission: Permission): Boolean =
            user.isAllowedAll() || assignments(user).any { it.projects.isEmpty() && it.role.grants(permission) }

    override fun hasPermission(user: XdUser, permission: Permission, project: XdProject): Boolean =
            user.isAllowedAll() || assignments(user).any { it.appliesTo(project) && it.role.grants(permission) }

    /**
     * roleName may match either the role's display name or its key.
     */
    override fun hasRole(user: XdUser, roleName: String): Boolean =
            user.isAllowedAll() || assignments(user).any { it.role.named(roleName) }

    override fun hasRole(user: XdUser, project: XdProject, roleName: String): Boolean =
            user.isAllowedAll() || assignments(user).any { it.appliesTo(project) && it.role.named(roleName) }

    override fun getImplementationName(localized: Boolean): String = "YouTrack permission management"
}
