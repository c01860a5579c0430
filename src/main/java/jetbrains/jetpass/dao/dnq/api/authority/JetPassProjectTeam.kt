/*
 * Presents a project's team entity as a ProjectTeam, wrapping its stored groups, users, project
 * and organizations as sequences backed by the DAOs in container. Most getters run inside
 * transaction from the JetPassAuthorityHolder base. Direct users and groups are kept apart from
 * transitive ones: ownUsers lists only direct users, while users and userCount include users
 * reached through the team's groups. Members returned by users are inner JetPassProjectTeamMember
 * objects, so each one can compare its own user and groups with the team's xd.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.ProjectTeamMember
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dao.dnq.api.security.access.getProjectRoleSources
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.size

class JetPassProjectTeam(xd: XdProjectTeam, container: JetPassDAOContainer) : JetPassAuthorityHolder<XdProjectTeam>(xd, container), ProjectTeam {
    override val groups: Sequence<UserGroup>
        get() = transaction { xd.groups.toSequence(container.jetPassUserGroupDAO) }

    override val ownUsers: Sequence<User>
        get() = transaction { xd.users.toSequence(container.userDAO) }

    /**
     * Wraps each transitive user as a team member rather than a plain user, passing the userDAO's
     * queryExecutor and security to the sequence.
     */
    override val users: Sequence<JetPassProjectTeamMember>
        get() = transaction {
            container.userDAO.run {
                xd.transitiveUsers.toSequence(queryExecutor, security) { JetPassProjectTeamMember(it) }
            }
        }

    /**
     * Counts the same transitive set that users returns, using a query size.
     */
    override val userCount: Int
        get() = transaction { xd.transitiveUsers.size() }


    override val project: Project?
        get() = transaction { xd.project.wrapIfCanReadOrNull(container.projectDAO) }

    override val projectRoleSources: Map<XdProjectRole, List<RoleSource>>
        get() = xd.getProjectRoleSources(container)

    /**
     * A team has no organization roles, so this map is always empty.
     */
    override val organizationRoleSources: Map<XdOrganizationRole, List<RoleSource>>
        get() = mapOf()

    override fun toString(): String = transaction { "team:" + xd.project.name }

    val organizations: Iterable<Organization>
        get() = transaction {
            xd.organizations.toSequence(container.organizationDAO)
        }

    inner class JetPassProjectTeamMember(xdUser: XdBaseUser) : JetPassUser(xdUser, container), ProjectTeamMember {

        override val isTeamOwnUser: Boolean
            get() = transaction { this@JetPassProjectTeam.xd.users contains xd }

        /**
         * Keeps only the groups the user belongs to transitively that are also direct groups of
         * this team.
         */
        override val teamGroups: Sequence<UserGroup>
            get() = transaction {
                (xd.transitiveGroups intersect this@JetPassProjectTeam.xd.groups).toSequence(container.jetPassUserGroupDAO)
            }
    }
}
