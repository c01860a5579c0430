/*
 * Presents a project team through the UserGroup interface. Group-only settings are fixed: every
 * flag is false, and description, icon, parent and teams are empty. Subgroups, users, project and
 * organizations are read from the team entity inside a transaction and filtered by the matching
 * DAO's read security. Project role sources come from the team entity, and organization role
 * sources are always empty.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.security.access.getProjectRoleSources
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.EmptySequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.size

/**
 * A project team as clients that know no teams see it: a group of the project whose subgroups are
 * the team's groups and whose users are the team's members.
 */
class JetPassTeamAsGroup(xd: XdProjectTeam, container: JetPassDAOContainer) :
    JetPassAuthorityHolder<XdProjectTeam>(xd, container), UserGroup {

    /**
     * A team has no join, two-factor or all-users settings, so these flags stay false.
     */
    override val isAutoJoin: Boolean get() = false

    override val isRequiredTwoFactorAuthentication: Boolean get() = false

    override val isParentsRequireTwoFactorAuthentication: Boolean get() = false

    override val isAllUsers: Boolean get() = false

    /**
     * A team goes with its project and is never removed on its own.
     */
    override val isRemovable: Boolean get() = false

    /**
     * A team has no description or icon, and it has no parent group.
     */
    override val description: String? get() = null

    override val iconUrl: String? get() = null

    override val parent: UserGroup? get() = null

    /**
     * Only the groups the group DAO lets the caller read.
     */
    override val subgroups: Sequence<UserGroup>
        get() = transaction { xd.groups.toSequence(container.jetPassUserGroupDAO) }

    /**
     * The shared EmptySequence yields no elements, so the element type in the cast is never
     * checked.
     */
    @Suppress("UNCHECKED_CAST")
    override val teams: Sequence<ProjectTeam> get() = EmptySequence as Sequence<ProjectTeam>

    /**
     * Direct members only; users below covers the transitive members.
     */
    override val ownUsers: Sequence<User>
        get() = transaction { xd.users.toSequence(container.jetPassUserDAO) }

    override val users: Sequence<User>
        get() = transaction { xd.transitiveUsers.toSequence(container.jetPassUserDAO) }

    /**
     * Counts every transitive member with no read filter, so it can exceed the number of items in
     * users.
     */
    override val userCount: Int
        get() = transaction { xd.transitiveUsers.size() }

    /**
     * Null when the caller may not read the team's project.
     */
    override val project: Project?
        get() = transaction { xd.project.wrapIfCanReadOrNull(container.jetPassProjectDAO) }

    override val organizations: Sequence<Organization>
        get() = transaction { xd.organizations.toSequence(container.jetPassOrganizationDAO) }

    /**
     * Rebuilt on each access and not wrapped in a transaction here; getSourcedProjectRoles reads
     * it inside one.
     */
    override val projectRoleSources: Map<XdProjectRole, List<RoleSource>>
        get() = xd.getProjectRoleSources(container)

    /**
     * Always empty, so getSourcedOrganizationRoles returns an empty list.
     */
    override val organizationRoleSources: Map<XdOrganizationRole, List<RoleSource>>
        get() = emptyMap()

    /**
     * For example, a team of the project "Alpha" prints as "team:Alpha".
     */
    override fun toString(): String = transaction { "team:" + xd.project.name }
}
