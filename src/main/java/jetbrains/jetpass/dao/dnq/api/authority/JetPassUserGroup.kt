/*
 * Exposes one stored user group through the group API, reading each property inside its own
 * transaction. Some features exist only on XdUserGroup: auto-join, removal, parent and
 * organizations. For the other group kinds, such as the all-users group, these fall back to false,
 * null or empty. Linked groups and projects show up only when the caller may read them. Users come
 * in two views: the group's own members, and its transitive members.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.security.access.getOrganizationRoleSources
import jetbrains.jetpass.dao.dnq.api.security.access.getProjectRoleSources
import jetbrains.jetpass.dao.dnq.api.security.hasPermission
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.EmptySequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup

open class JetPassUserGroup(xd: XdBaseUserGroup, container: JetPassDAOContainer) :
    JetPassAuthorityHolder<XdBaseUserGroup>(xd, container), UserGroup {
    override val isAutoJoin: Boolean
        get() = transaction {
            (xd as? XdUserGroup)?.autoJoin ?: false
        }

    override val isRequiredTwoFactorAuthentication: Boolean
        get() = transaction {
            xd.requiredTwoFactorAuthentication
        }

    override val isParentsRequireTwoFactorAuthentication: Boolean
        get() = transaction {
            xd.parentsRequireTwoFactorAuthentication
        }

    override val isAllUsers: Boolean
        get() = transaction {
            xd is XdAllUsersGroup
        }

    override val isRemovable: Boolean
        get() = transaction {
            (xd as? XdUserGroup)?.let {
                // Removal needs the group-delete permission in the scope of the group's project;
                // other group kinds are never removable.
                hasPermission("jetbrains.jetpass.group-delete", it.project)
            } ?: false
        }

    override val parent: UserGroup?
        get() = transaction {
            (xd as? XdUserGroup)?.let {
                // A parent the caller cannot read is reported as no parent.
                it.parentGroup?.wrapIfCanReadOrNull(container.jetPassUserGroupDAO)
            }
        }

    override val users: Sequence<User>
        get() = transaction {
            // The transitive set includes users who come in through subgroups, unlike ownUsers
            // below.
            xd.transitiveUsers.toSequence(container.jetPassUserDAO)
        }

    override val userCount: Int
        get() = transaction {
            xd.userCount
        }

    /**
     * Role sources are computed by the shared helpers for this entity and container.
     */
    override val projectRoleSources: Map<XdProjectRole, List<RoleSource>>
        get() = xd.getProjectRoleSources(container)

    override val organizationRoleSources: Map<XdOrganizationRole, List<RoleSource>>
        get() = xd.getOrganizationRoleSources(container)

    override val description: String?
        get() = transaction {
            xd.description
        }

    override val iconUrl: String?
        get() = transaction {
            xd.iconURL
        }

    override val subgroups: Sequence<UserGroup>
        get() = transaction {
            xd.subGroups.toSequence(container.jetPassUserGroupDAO)
        }

    override val project: Project?
        get() = transaction {
            // The project is hidden, returned as null, when the caller cannot read it.
            xd.project.wrapIfCanReadOrNull(container.jetPassProjectDAO)
        }

    override val ownUsers: Sequence<User>
        get() = transaction {
            xd.users.toSequence(container.jetPassUserDAO)
        }

    override val teams: Sequence<ProjectTeam>
        get() = transaction {
            (xd as? XdBaseUserGroup)?.teams?.toSequence(container.jetPassProjectTeamDAO) ?: EmptySequence as Sequence<ProjectTeam>
        }

    override val organizations: Iterable<Organization>
        get() = transaction {
            (xd as? XdUserGroup)?.organizations?.toSequence(container.organizationDAO) ?: emptyList()
        }

    /**
     * Renders as "group:" followed by the stored name.
     */
    override fun toString() = transaction {
        "group:" + xd.name
    }
}
