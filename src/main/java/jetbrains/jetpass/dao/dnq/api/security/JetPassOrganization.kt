/*
 * Adapts a stored XdOrganization entity to the Organization API. Each getter except isFull opens
 * its own transaction and reads the entity at call time, so nothing read from the store is cached.
 * Related collections become sequences through the matching DAO from the shared container. Users
 * are wrapped in an inner member class whose queries can reach the enclosing organization's
 * entity.
 */
package jetbrains.jetpass.dao.dnq.api.security

import java.util.Calendar
import jetbrains.jetpass.api.authority.OrganizationMember
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUser
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.size
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.bean

/**
 * A single top-level reference shared by all instances and used only by iconUrl.
 */
private val urlDAO: UrlDAO by bean()

class JetPassOrganization(
    xd: XdOrganization,
    container: JetPassDAOContainer
) : JetPassUUIDItem<XdOrganization>(xd, container), Organization {

    // Because this is lazy, the permission check runs once on first access and the result is kept
    // for the life of this object.
    override val isFull: Boolean by lazy {
        container.jetPassOrganizationDAO.security.canRead(xd, true)
    }

    override val key: String
        get() = transaction {
            xd.key
        }

    override val name: String
        get() = transaction {
            xd.name
        }

    override val description: String?
        get() = transaction {
            xd.description
        }

    override val emailDomain: String?
        get() = transaction {
            xd.emailDomain
        }

    override val creationTime: Calendar
        get() = transaction {
            xd.created.toCalendar()
        }

    override val icon: String?
        get() = transaction {
            xd.iconURI
        }

    // True when no icon entity is stored, which is the case where iconUrl falls back to a
    // key-based id.
    override val isDefaultIcon: Boolean
        get() = transaction {
            xd.icon == null
        }

    override val iconUrl: String
        get() = transaction {
            // With no stored icon the id becomes "default-" plus the key, so key "ACME" gives
            // "default-ACME".
            urlDAO.getOrganizationIconLink(xd.uuid, xd.icon?.base64EntityId ?: "default-${xd.key}", null, null)
        }

    override val projects: Iterable<Project>
        get() = transaction {
            xd.projects.toSequence(container.jetPassProjectDAO)
        }

    // Counts through the query instead of building DAO-wrapped items.
    override val projectsCount: Int
        get() = transaction { xd.projects.size() }

    override val ownUsers: Iterable<User>
        get() = transaction {
            xd.ownUsers.toSequence(container.jetPassUserDAO)
        }

    override val groups: Iterable<UserGroup>
        get() = transaction {
            xd.groups.toSequence(container.jetPassUserGroupDAO)
        }

    override val teams: Iterable<ProjectTeam>
        get() = transaction {
            xd.teams.toSequence(container.jetPassProjectTeamDAO)
        }

    override val organizationRoles: Sequence<OrganizationRole>
        get() = transaction {
            xd.roles.toSequence(container.jetPassOrganizationRoleDAO)
        }

    override val users: Iterable<User>
        get() = transaction {
            // Rows pass through the user DAO's query executor and security, and each one is
            // wrapped as an organization member.
            xd.users.toSequence(container.userDAO.queryExecutor, container.userDAO.security) { JetPassOrganizationMember(it) }
        }

    override val isAllUsers: Boolean
        get() = transaction {
            xd.allUsers
        }

    // Declared inner so member methods can reach the organization's entity through
    // this@JetPassOrganization, while the unqualified xd means the user's entity.
    inner class JetPassOrganizationMember(xdUser: XdBaseUser) : JetPassUser(xdUser, container), OrganizationMember {
        override fun isOrganizationOwnUser(): Boolean =
            transaction {
                // Checks membership only in the organization's own users, not in the wider users
                // set.
                this@JetPassOrganization.xd.ownUsers.contains(xd)
            }

        override fun getOrganizationGroups(): Sequence<UserGroup> {
            return transaction {
                // Keeps only the groups the user belongs to, directly or transitively, that also
                // belong to this organization.
                xd.transitiveGroups.intersect(this@JetPassOrganization.xd.groups).toSequence(container.jetPassUserGroupDAO)
            }
        }
    }
}
