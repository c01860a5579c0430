package jetbrains.charisma.persistent.security

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.RingTeamApi
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.union
import kotlinx.dnq.toXd

/**
 * Suggests, on behalf of [user], the groups and users that an entity of a project can be made visible to.
 * Groups are those the user can read; of the project teams only the team of the project itself is offered,
 * and it is the recommended group. A prefix narrows by name (group name, user login or full name); null
 * means no filtering.
 */
abstract class AbstractVisibilityOptionsProvider(
        protected val teamProvider: RingTeamApi,
        protected val queryEngine: YouTrackTransientQueryEngine,
        user: Entity
) {
    protected val user: XdUser = user.toXd()

    /**
     * The users that hold the permission in the project of the entity (or globally when it has no project),
     * sorted by visible name.
     */
    protected fun getSortedUsers(entity: XdEntity, project: XdProject?, permission: Permission, prefix: String?): Iterable<XdUser> {
        return XdUser.allUsers.asSequence()
                .filter { matches(prefix, it.login, it.fullName) }
                .filter { if (project == null) it.hasPermission(permission) else it.hasPermissionInProject(permission, project) }
                .sortedBy { it.visibleName.lowercase() }
                .toList()
    }

    /**
     * The readable groups that are no project team, plus the team of the project, sorted by name.
     */
    protected fun getSortedGroupsForVisibility(project: XdProject?, prefix: String?): Iterable<XdUserGroup> {
        val groups = teamProvider.excludeTeamGroups(XdUserGroup.all())
        return sorted(if (project == null) groups else groups union teamProvider.getProjectTeamAsQuery(project), prefix)
    }

    protected fun getRecommendedGroups(project: XdProject, prefix: String?): Iterable<XdUserGroup> {
        return sorted(teamProvider.getProjectTeamAsQuery(project), prefix)
    }

    protected fun getGroupsWithoutRecommended(project: XdProject, prefix: String?): Iterable<XdUserGroup> {
        val recommended = getRecommendedGroups(project, prefix).toSet()
        return getSortedGroupsForVisibility(project, prefix).filter { it !in recommended }
    }

    private fun sorted(groups: XdQuery<XdUserGroup>, prefix: String?): List<XdUserGroup> {
        return groups.asSequence()
                .filter { matches(prefix, it.name) && it.isAccessible(Operation.READ, user) }
                .sortedBy { it.name.lowercase() }
                .toList()
    }

    private fun matches(prefix: String?, vararg names: String) =
            prefix == null || names.any { it.startsWith(prefix, ignoreCase = true) }
}
