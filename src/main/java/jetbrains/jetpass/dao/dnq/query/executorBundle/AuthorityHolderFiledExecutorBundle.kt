/*
 * Registers the `access` sub-queries of holders of roles and gives the role queries they build on.
 * Each accessTuple overload registers a tuple under ACCESS: the roles function turns the matched
 * values into a query of project or organization roles, and toHolders turns that query into
 * holders of type XD. The getProjectRoles, getOrganizationRoles and getAssignedRoles overloads
 * select roles by a role, by a list of permissions, or by scope alone, and are meant to serve as
 * the roles functions.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.ValuePattern
import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.plus
import kotlinx.dnq.query.query

/**
 * The fields of the holders of roles (users, groups, teams): besides its own fields, a holder is
 * found by the roles it was given, in a project, in an organization or anywhere (the `access`
 * sub-queries).
 */
abstract class AuthorityHolderFiledExecutorBundle<XD : XdAuthorityHolder>(entityType: XdEntityType<XD>) : XdFieldExecutorBundle<XD>(entityType) {

    /**
     * The roles function may return project roles or organization roles. Both are treated as
     * assigned roles, so one toHolders mapping serves either scope.
     */
    fun <V, W> accessTuple(
        description: String, field1: Pair<String, ValuePattern<V>>, field2: Pair<String, ValuePattern<W>>, hidden: Boolean,
        toHolders: (XdQuery<XdAssignedRole>) -> XdQuery<XD>, roles: (V, W) -> XdQuery<*>
    ) {
        // The cast is unchecked: the type argument is erased, so nothing is checked when it runs,
        // and a query of another entity type would only fail later, inside toHolders.
        tuple(ACCESS, description, field1, field2, hidden) { v, w -> toHolders(roles(v, w) as XdQuery<XdAssignedRole>) }
    }

    fun <V> accessTuple(
        description: String, field1: Pair<String, ValuePattern<V>>, hidden: Boolean,
        toHolders: (XdQuery<XdAssignedRole>) -> XdQuery<XD>, roles: (V) -> XdQuery<*>
    ) {
        // Same as the two-field overload, for `access(field1: value)` with a single field.
        tuple(ACCESS, description, field1, hidden) { v -> toHolders(roles(v) as XdQuery<XdAssignedRole>) }
    }

    /**
     * The roles in the project (or given in the global project for every project) with the role.
     */
    fun getProjectRoles(project: XdProject, role: XdRole): XdQuery<XdProjectRole> =
        project.getProjectRolesOfProjectOrGlobalProject(role.global) intersect role.getProjectRolesOfRole()

    /**
     * Selects the project roles that carry any of the permissions in the project. An empty list
     * goes unchanged to the permission lookup.
     */
    fun getProjectRoles(project: XdProject, permissions: List<XdPermission>): XdQuery<XdProjectRole> =
        permissions.getAllRolesByProject(project)

    /**
     * Passes false where the role overload passes role.global, so it selects every project role of
     * the project, whatever the role.
     */
    fun getProjectRoles(project: XdProject): XdQuery<XdProjectRole> =
        project.getProjectRolesOfProjectOrGlobalProject(false)

    fun getOrganizationRoles(organization: XdOrganization, role: XdRole): XdQuery<XdOrganizationRole> =
        role.getOrganizationRolesOfRoleByOrganization(organization)

    fun getOrganizationRoles(organization: XdOrganization, permissions: List<XdPermission>): XdQuery<XdOrganizationRole> =
        permissions.getAllRolesByOrganization(organization)

    /**
     * Queried straight by the organization link, so it selects every role given in the
     * organization.
     */
    fun getOrganizationRoles(organization: XdOrganization): XdQuery<XdOrganizationRole> =
        XdOrganizationRole.query(XdOrganizationRole::organization eq organization)

    /**
     * The roles with the role in any project or organization.
     */
    fun getAssignedRoles(role: XdRole): XdQuery<XdAssignedRole> =
        role.getProjectRolesOfRole() + role.getOrganizationRolesOfRole()

    /**
     * The plus operator joins the project and organization roles of the permissions into one
     * assigned-role query.
     */
    fun getAssignedRoles(permissions: List<XdPermission>): XdQuery<XdAssignedRole> =
        permissions.getProjectRolesOfPermissions() + permissions.getOrganizationRolesOfPermissions()

    companion object {
        // Both accessTuple overloads register under this one name, so a query writes `access(...)`
        // with either one field or two.
        const val ACCESS = "access"
    }
}
