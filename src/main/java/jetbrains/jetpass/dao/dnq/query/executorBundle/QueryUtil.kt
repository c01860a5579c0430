/*
 * Extension functions that build DNQ queries over access data: from role assignments to the users,
 * groups, teams and services holding them; from projects, organizations and permissions to role
 * assignments; and from permissions to the projects or organizations a holder reaches. Most
 * results are composed lazily by folding `union` over an empty query and combining with
 * `intersect`; `materialize` forces evaluation where a query is reused. A non-global role assigned
 * in the global project counts for every project, and `toProjectsConsideringGlobalProject` and
 * `getProjectRolesOfProjectOrGlobalProject` apply that rule from both directions.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.any
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.distinct
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.not
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toSet
import kotlinx.dnq.query.union
import kotlinx.dnq.util.entityType

/**
 * The receiver is loaded once so that the groups, teams and explicit holders below are all derived
 * from the same fixed set of assignments rather than each re-running the source query.
 */
fun XdQuery<out XdAssignedRole>.toRelatedUsers(): XdQuery<XdBaseUser> {
    val projectRoles = this.materialize()
    val relatedGroups = projectRoles.toRelatedGroups().materialize()
    // A non-empty intersection means the all-users group holds one of the roles, so every user is
    // related and the per-group and per-team unions are skipped.
    if ((relatedGroups intersect XdAllUsersGroup.all()).isNotEmpty) {
        return XdBaseUser.all()
    }
    val relatedTeams = projectRoles.toRelatedTeams().materialize()

    // The fold adds one union per group, starting from an empty query, so having no related groups
    // gives an empty `groupUsers` instead of a failure.
    val groupUsers = relatedGroups.asSequence().fold(XdBaseUser.emptyQuery()) { users, group -> users.union(group.users) }
    val teamUsers = relatedTeams.asSequence().fold(XdBaseUser.emptyQuery()) { users, team -> users.union(team.transitiveUsers) }
    val explicitUsers = projectRoles.toRelated(XdBaseUser)

    return (groupUsers union teamUsers union explicitUsers).distinct()
}

// find all direct groups and all groups of groups
fun XdQuery<out XdAssignedRole>.toRelatedGroups(): XdQuery<XdBaseUserGroup> {
    val groupsWithAccess = this.toRelated(XdBaseUserGroup)

    // Teams reach groups through `transitiveGroups` and are unioned separately from the reflective
    // sub-group closure, which is applied only to groups that hold roles directly.
    val groupsViaTeams = this.toRelated(XdProjectTeam).asSequence().fold(XdBaseUserGroup.emptyQuery()) { acc, team -> acc.union(team.transitiveGroups) }

    return (XdBaseUserGroup.closeSubGroupsReflective(groupsWithAccess) union groupsViaTeams).distinct()
}


fun XdQuery<out XdAssignedRole>.toRelatedServices(): XdQuery<XdService> = this.toRelated(XdService)

fun XdQuery<out XdAssignedRole>.toRelatedTeams(): XdQuery<XdProjectTeam> = this.toRelated(XdProjectTeam)

/**
 * The function keeps distinct holders of the given type only; for example, if the holders are a
 * user, a group and a service, `toRelated(XdService)` yields just the service.
 */
fun <XD : XdAuthorityHolder> XdQuery<out XdAssignedRole>.toRelated(entityType: XdEntityType<out XD>): XdQuery<XD> {
    return mapDistinct(XdAssignedRole::holder).filterIsInstance(entityType)
}

/**
 * When the flag is false, one non-global role assigned in the global project widens the result
 * from the roles' own projects to `XdProject.all()`. When the flag is true, the global project is
 * returned as an ordinary project.
 */
fun XdQuery<XdProjectRole>.toProjectsConsideringGlobalProject(forGlobalRoleOrPermission: Boolean): XdQuery<XdProject> {
    // a non-global role granted in the global project gives access to every project
    return if (forGlobalRoleOrPermission || !this.any(not(XdProjectRole::role matches (XdRole::global eq true)) and (XdProjectRole::project eq XdRoots.globalProject))) {
        this.mapDistinct(XdProjectRole::project)
    } else {
        XdProject.all()
    }
}

/**
 * For a non-global lookup on any project other than the global one, non-global role assignments in
 * the global project are added, because they apply everywhere.
 */
fun XdProject.getProjectRolesOfProjectOrGlobalProject(forGlobalRoleOrPermission: Boolean): XdQuery<XdProjectRole> {
    val projectRoles = XdProjectRole.query(XdProjectRole::project eq this)
    val globalProject = XdRoots.globalProject
    return if (forGlobalRoleOrPermission || this == globalProject) {
        projectRoles
    } else {
        projectRoles union XdProjectRole.query(not(XdProjectRole::role matches (XdRole::global eq true)) and (XdProjectRole::project eq globalProject))
    }
}

fun XdRole.getProjectRolesOfRole(): XdQuery<XdProjectRole> {
    return XdProjectRole.query(XdProjectRole::role eq this)
}

fun XdPermission.getProjectRolesOfPermission(): XdQuery<XdProjectRole> {
    // Each role carrying the permission adds one union; a permission that no role carries yields
    // an empty query.
    return XdRole.byPermission(this).asSequence().fold(XdProjectRole.emptyQuery()) { acc, role -> acc union role.getProjectRolesOfRole() }
}

fun List<XdPermission>.getProjectRolesOfPermissions(): XdQuery<XdProjectRole> {
    return this.distinctUnionForPermissions(XdProjectRole) { it.getProjectRolesOfPermission() }
}

/**
 * The fold starts from `entityType.emptyQuery()`, so an empty permission list returns an empty
 * query of that type, and each permission adds one union.
 */
fun <E : XdEntity> List<XdPermission>.distinctUnionForPermissions(entityType: XdEntityType<out E>, getByPermission: (XdPermission) -> XdQuery<out E>): XdQuery<E> {
    return this.fold(entityType.emptyQuery()) { acc, permission -> acc.union(getByPermission(permission)) }
}

fun List<XdPermission>.getAllRolesByProject(project: XdProject): XdQuery<XdProjectRole> {
    val rolesByGlobalPermissions = this.filter { it.global }.distinctUnionForPermissions(XdProjectRole) { it.getProjectRolesOfPermission() }
    val rolesByProjectPermissions = this.filter { !it.global }.distinctUnionForPermissions(XdProjectRole) { it.getProjectRolesOfPermission() }
    // Only the distinct `global` flags are folded, so there are at most two calls. A list that
    // mixes global and non-global permissions unions the project's own assignments with the
    // global-project assignments of non-global roles.
    val rolesByProject = this.asSequence().map { it.global }.distinct().fold(XdProjectRole.emptyQuery()) { acc, forGlobalRoleOrPermission ->
        acc union project.getProjectRolesOfProjectOrGlobalProject(forGlobalRoleOrPermission)
    }
    // Only the non-global permission roles are limited to this project. Roles matched through
    // global permissions are added whatever project they are assigned in.
    return ((rolesByProject intersect rolesByProjectPermissions) union rolesByGlobalPermissions)
}

fun XdRole.getOrganizationRolesOfRole(): XdQuery<XdOrganizationRole> {
    return XdOrganizationRole.query(XdOrganizationRole::role eq this)
}

fun XdRole.getOrganizationRolesOfRoleByOrganization(organization: XdOrganization): XdQuery<XdOrganizationRole> {
    return XdOrganizationRole.query(XdOrganizationRole::role eq this and (XdOrganizationRole::organization eq organization))
}

fun XdPermission.getOrganizationRolesOfPermission(): XdQuery<XdOrganizationRole> {
    return XdRole.byPermission(this).asSequence().fold(XdOrganizationRole.emptyQuery()) { acc, role -> acc union role.getOrganizationRolesOfRole() }
}

fun List<XdPermission>.getOrganizationRolesOfPermissions(): XdQuery<XdOrganizationRole> {
    return this.distinctUnionForPermissions(XdOrganizationRole) { it.getOrganizationRolesOfPermission() }
}

fun List<XdPermission>.getAllRolesByOrganization(organization: XdOrganization): XdQuery<XdOrganizationRole> {
    val rolesByPermissions = this.distinctUnionForPermissions(XdOrganizationRole) { it.getOrganizationRolesOfPermission() }
    // The permission-derived assignments are narrowed to those belonging to the given
    // organization.
    return XdOrganizationRole.query(XdOrganizationRole::organization eq organization) intersect rolesByPermissions
}

fun List<XdPermission>.getProjectsForRoleHolder(holder: XdAuthorityHolder): XdQuery<XdProject> {
    // These are the holder's transitive project role assignments that carry at least one of the
    // permissions. The fold below then maps them to projects once per distinct `global` flag, so
    // the global-project widening applies only when a non-global permission is present.
    val roles = holder.transitiveProjectRoles intersect this.distinctUnionForPermissions(XdProjectRole) { it.getProjectRolesOfPermission() }
    return this.asSequence().map { it.global }.distinct().fold(XdProject.emptyQuery()) { acc, isGlobal ->
        acc union roles.toProjectsConsideringGlobalProject(isGlobal)
    }
}

fun List<XdPermission>.getOrganizationsForRoleHolder(holder: XdAuthorityHolder): XdQuery<XdOrganization> {
    // Organization lookups have no global-project rule, so matching assignments map straight to
    // their distinct organizations.
    val roles = holder.transitiveOrganizationRoles intersect this.distinctUnionForPermissions(XdOrganizationRole) { it.getOrganizationRolesOfPermission() }
    return roles.mapDistinct(XdOrganizationRole::organization)
}

/**
 * Evaluates the query eagerly and wraps the loaded entities into a new query.
 */
inline fun <reified T : XdEntity> XdQuery<out T>.materialize(entityType: XdEntityType<out T> = T::class.entityType): XdQuery<T> =
    this.toSet().toXdQuery(entityType)

/**
 * Each element's underlying `entity` is collected and wrapped as a query of `entityType`. By
 * default that type is resolved from the reified `T`, which lets `materialize` call this without
 * passing a type.
 */
inline fun <reified T : XdEntity> Iterable<out T>.toXdQuery(entityType: XdEntityType<out T> = T::class.entityType): XdQuery<T> =
    this.map { it.entity }.asQuery(entityType)
