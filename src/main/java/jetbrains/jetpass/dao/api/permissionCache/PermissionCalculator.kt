/*
 * Builds the PermissionData of one principal by merging the data already held for its immediate
 * groups and project teams with the data from its own project and organization roles. calculate
 * drives the work: getGroups and getProjectTeams pick the immediate parents, and the caller's
 * lookup functions supply their data. addProjectRole and addOrganizationRole then intern ids,
 * register projects with the shared projectIDComparator, and add roles and permissions to the
 * builder. An exception inside one role stops only that role and is logged; anything that role
 * added to the builder before the failure stays there.
 */
package jetbrains.jetpass.dao.api.permissionCache

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.dao.api.permissionCache.data.PermissionData
import jetbrains.jetpass.dao.api.permissionCache.data.PermissionDataBuilder

import mu.KLogging

/**
 * Calculates permission compositions of entities.
 */
class PermissionCalculator(
        private val globalProjectUUID: String,
        private val allUsersGroup: UserGroup,
        private val projectIDComparator: ProjectIDComparator,
        private val interners: PermissionCacheInterners
) {
    companion object : KLogging()

    /**
     * Utility function that extracts list of immediate principal groups.
     */
    internal fun getGroups(holder: AuthorityHolder): Sequence<UserGroup> =
            when (holder) {
                is UserGroup ->
                    holder.parent?.let { sequenceOf(it) } ?: emptySequence()
                is User ->
                    holder.groups?.asSequence()?.atLeast { allUsersGroup } ?: sequenceOf(allUsersGroup)
                is ProjectTeam ->
                    emptySequence()

                else -> throw IllegalArgumentException("Unknown principal type")
            }

    /**
     * Utility function that extracts list of immediate project teams.
     */
    internal fun getProjectTeams(holder: AuthorityHolder): Sequence<ProjectTeam> =
            when (holder) {
                is UserGroup ->
                    holder.teams?.asSequence() ?: emptySequence()
                is User ->
                    holder.teams?.asSequence() ?: emptySequence()
                is ProjectTeam ->
                    emptySequence()
                else -> throw IllegalArgumentException("Unknown principal type")
            }

    /**
     * Calculates permission data of the [principal].
     *
     * The [PermissionData] of its [UserGroup]s and [ProjectTeam]s is taken from [getGroupData]
     * and [getProjectTeamData].
     */
    fun calculate(
            principal: AuthorityHolder,
            version: Long,
            getGroupData: (UserGroup) -> PermissionData,
            getProjectTeamData: (ProjectTeam) -> PermissionData
    ): PermissionData {
        val builder = PermissionDataBuilder(version)
        // A group contributes only its immediate parent here, so deeper ancestors reach the result
        // only through the data that getGroupData returns for that parent. A user with null or
        // empty groups still gets allUsersGroup.
        getGroups(principal).forEach {
            builder.add(getGroupData(it))
        }
        getProjectTeams(principal).forEach {
            builder.add(getProjectTeamData(it))
        }
        // Null role collections are skipped, so a principal that has only groups or teams still
        // gets a result.
        principal.projectRoles?.forEach { addProjectRole(builder, it) }
        principal.organizationRoles?.forEach { addOrganizationRole(builder, it) }
        return builder.build()
    }

    /**
     * Utility function for use in the [calculate] method, adds a [ProjectRole] to the permission cache.
     */
    internal fun addProjectRole(builder: PermissionDataBuilder, projectRole: ProjectRole) {
        val role = projectRole.role
        val project = projectRole.project
        try {
            // The interned ids are what the builder stores and what the globalProjectUUID check
            // below compares.
            val projectUUID = interners.project.intern(project.id)
            val roleUUID = interners.role.intern(role.id)
            builder.addProjectRole(projectUUID, roleUUID)
            // Every permission of a role held in the global project is added as global, whatever
            // its own isGlobal flag says. For example, a permission with isGlobal false in project
            // globalProjectUUID is added with true.
            val projectIsGlobal = globalProjectUUID == projectUUID
            projectIDComparator.addProject(projectUUID, project.name)
            // Null permission entries are only logged here; filterNotNull below drops them, so the
            // role's other permissions still apply.
            role.permissions.takeIf { it.any { it == null } }?.let {
                logger.error {
                    "Role ${role.name} has null permissions: [${role.permissions.joinToString()}]"
                }
            }
            role.permissions.filterNotNull().forEach {
                builder.addProjectPermission(
                        projectUUID,
                        interners.permission.intern(it.id),
                        projectIsGlobal || it.isGlobal
                )
            }
        } catch (e: Exception) {
            // The message reads project, role and owner through safe calls, so a null one among
            // them does not make building the log text fail.
            logger.error(e) {
                """
                Failed to add project role to permission cache.
                Project role: ${projectRole.id}
                Project: ${projectRole.project?.id}
                Role: ${projectRole.role?.id}
                Owner: ${projectRole.owner?.id}
                """.trimIndent()
            }
        }
    }

    /**
     * Utility function for use in the [calculate] method, adds permissions from an [OrganizationRole]
     * to the permission cache.
     */
    internal fun addOrganizationRole(builder: PermissionDataBuilder, organizationRole: OrganizationRole) {
        val role = organizationRole.role
        val organization = organizationRole.organization
        try {
            val roleUUID = interners.role.intern(role.id)
            val organizationUUID = interners.organization.intern(organization.id)
            role.permissions.takeIf { it.any { it == null } }?.let {
                logger.error {
                    "Role ${role.name} has null permissions: [${role.permissions.joinToString()}]"
                }
            }
            // Unlike project roles, organization permissions are marked global only by their own
            // isGlobal flag, because there is no global-organization check.
            builder.addOrganizationRole(organizationUUID, roleUUID)
            role.permissions.filterNotNull().forEach {
                builder.addOrganizationPermission(
                        organizationUUID,
                        interners.permission.intern(it.id),
                        it.isGlobal
                )
            }
            // An organization role also grants the same role and permissions in each of the
            // organization's projects; each such project is registered under its own name.
            organization.projects?.forEach { project ->
                val projectUUID = interners.project.intern(project.id)
                builder.addProjectRole(projectUUID, roleUUID)
                projectIDComparator.addProject(projectUUID, project.name)
                role.permissions.filterNotNull().forEach {
                    // Permissions granted to a project through an organization also use only
                    // it.isGlobal, even when that project is the global project.
                    builder.addProjectPermission(
                            projectUUID,
                            interners.permission.intern(it.id),
                            it.isGlobal
                    )
                }
            }
        } catch (e: Exception) {
            logger.error(e) {
                """
                Failed to add organization role to permission cache.
                Organization role: ${organizationRole.id}
                Organization: ${organizationRole.organization?.id}
                Role: ${organizationRole.role?.id}
                Owner: ${organizationRole.owner?.id}
                """.trimIndent()
            }
        }
    }

    /**
     * Yields the elements of this sequence, or the single result of [elementFunction] if it is empty.
     */
    private fun <T : Any> Sequence<T>.atLeast(elementFunction: () -> T): Sequence<T> {
        // The iterator is created in the seed function, so each pass over the returned sequence
        // starts the source again. The next-function then reads from that same iterator.
        var iterator: Iterator<T>? = null
        return generateSequence({
            iterator = this.iterator()
            // The seed yields the first element, or the fallback when the source is empty. For
            // example, empty groups give allUsersGroup; then hasNext is false, the next-function
            // returns null, and the sequence holds one element.
            iterator!!.run { if (hasNext()) next() else elementFunction() }
        }, {
            // Returning null ends generateSequence, so with source [A, B] the result is A, B, and
            // the fallback is never called. T : Any keeps real elements non-null, which means a
            // null can only mean the end.
            iterator!!.run { if (hasNext()) next() else null }
        })
    }
}
