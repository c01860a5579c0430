/*
 * Models a persisted project team and keeps its derived data in step with its direct users and
 * groups. The team stores direct users and groups, plus a transitiveUsers link that holds the
 * direct users together with every user reachable through the team's groups. beforeFlush runs
 * before changes are written. It rejects additions to a global project's team, updates
 * transitiveUsers (incrementally when links were only added, fully when any were removed) and
 * notifies linked organizations. onGroupUsersUpdate applies a group's member change by the same
 * rule, absorb merges user groups into the team, and the companion creates teams and controls the
 * global-team switch.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.query.XdMutableQuery
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.event.CustomEventHandlerProvider
import jetbrains.jetpass.userManagement.persistence.event.ProjectTeamEventHandler

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.and
import kotlinx.dnq.query.any
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.not
import kotlinx.dnq.query.query
import kotlinx.dnq.query.removeAll
import kotlinx.dnq.query.union
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getRemovedLinks
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdParent

class XdProjectTeam(entity: Entity) : XdAuthorityHolder(entity), CustomEventHandlerProvider<ProjectTeamEventHandler> {

    var project: XdProject by xdParent(XdProject::team)

    override val presentation: String
        get() = name

    /**
     * The name is built from the project name, so project "Alpha" gives "Alpha Team".
     */
    override val name: String
        get() = project.name + TEAM_NAME_SUFFIX

    override val parentAuthorityHolders: Set<XdAuthorityHolder> = emptySet()

    val users by xdLink0_N(XdBaseUser::projectTeams)

    val groups: XdMutableQuery<XdBaseUserGroup> by xdLink0_N(XdBaseUserGroup::teams)

    val transitiveUsers by xdLink0_N(XdBaseUser, onTargetDelete = OnDeletePolicy.CLEAR)

    val organizations: XdMutableQuery<XdOrganization> by xdLink0_N(XdOrganization::projectTeams)
    var organization: XdOrganization? by xdLink0_1(XdOrganization::teams)

    /**
     * Starts from the direct groups and unions in each group's transitiveSubgroups, so direct
     * groups A and B yield A, B and all of their subgroups.
     */
    val transitiveGroups: XdQuery<XdBaseUserGroup>
        get() = groups.asSequence().fold<XdBaseUserGroup, XdQuery<XdBaseUserGroup>>(groups) { acc, g -> acc.union(g.transitiveSubgroups) }

    override fun beforeFlush() {
        super.beforeFlush()

        // Only added links are rejected, so removals from a global team still pass; the whole
        // check is skipped while testWithGlobalTeamAllowed is running.
        if (!ALLOW_GLOBAL_TEAM && project is XdGlobalProject) {
            if (getAddedLinks(XdProjectTeam::users).isNotEmpty) {
                throwUserConstraintValidationException("Adding users to global project team is not allowed")
            }

            if (getAddedLinks(XdProjectTeam::groups).isNotEmpty) {
                throwUserConstraintValidationException("Adding groups to global project team is not allowed")
            }

            if (getAddedLinks(XdProjectTeam::projectRoles).isNotEmpty) {
                throwUserConstraintValidationException("Granting project roles to global project team is not allowed")
            }
        }

        project.updateOwnerIfChanged()

        // A removal cannot be applied incrementally, because a removed user may still be reachable
        // through a direct link or another group, so the whole set is recomputed instead.
        if ((hasChanges(XdProjectTeam::users) && getRemovedLinks(XdProjectTeam::users).isNotEmpty) || (hasChanges(XdProjectTeam::groups) && getRemovedLinks(XdProjectTeam::groups).isNotEmpty)) {
            // if we have removed users in the team -> simply recalculate transitive
            recalculateTransitiveUsers()
        } else {
            if (hasChanges(XdProjectTeam::users)) {
                // A new team contributes its whole user set; an existing team contributes only the
                // newly linked users.
                transitiveUsers.addAll(if (isNew) users else getAddedLinks(XdProjectTeam::users))
            }

            if (hasChanges(XdProjectTeam::groups)) {
                val added = if (isNew) groups else getAddedLinks(XdProjectTeam::groups)
                added.asSequence().forEach { group -> transitiveUsers.addAll(group.transitiveUsers) }
            }
        }

        // Linked organizations are notified whenever the organization links, users or groups
        // change.
        if (hasChanges(XdProjectTeam::organizations) || hasChanges(XdProjectTeam::users) || hasChanges(XdProjectTeam::groups)) {
            organizations.asSequence().forEach { it.onTeamUsersUpdate(this) }
        }
    }

    private fun recalculateTransitiveUsers() {
        // direct users plus the transitive users of every group
        val users = groups.asSequence().fold<XdBaseUserGroup, XdQuery<XdBaseUser>>(this.users) { acc, g -> acc.union(g.transitiveUsers) }

        // Applies a difference instead of clearing and refilling: current {a, b} and computed {b,
        // c} remove a and add c, leaving b untouched.
        transitiveUsers.removeAll(transitiveUsers.exclude(users))
        transitiveUsers.addAll(users.exclude(transitiveUsers))
    }

    /**
     * Follows the same rule as beforeFlush, with any removed group member forcing a full
     * recalculation of transitiveUsers.
     */
    fun onGroupUsersUpdate(group: XdBaseUserGroup) {
        if (group.getRemovedLinks(XdBaseUserGroup::users).isNotEmpty) {
            recalculateTransitiveUsers()
        } else {
            transitiveUsers.addAll(if (group.isNew) group.users else group.getAddedLinks(XdBaseUserGroup::users))
        }
    }

    /**
     * For each group, moving members and moving roles are each optional, but the group is always
     * deleted with MERGE.
     */
    fun absorb(others: Iterable<XdUserGroup>, absorbMembers: Boolean, absorbRolesInProject: Boolean) {
        others.forEach { group ->
            // move groups and users
            if (absorbMembers) {
                groups.addAll(group.subGroups)
                users.addAll(group.users)
            }

            // move roles (minus developer role)
            if (absorbRolesInProject) {
                // Reassigns every role to this team except the developer role in this team's
                // project.
                group.filterOutDeveloperRolesInThisProject().asSequence().forEach { it.holder = this }
            }

            // remove the absorbed group
            group.delete(this, XdMergeAction.MERGE)
        }
    }

    /**
     * Returns true when some project role held by the team matches both this team's project and
     * the given role.
     */
    fun hasRole(role: XdRole): Boolean = projectRoles.filter { (it.project eq this@XdProjectTeam.project) and (it.role eq role) }.any()

    private fun XdUserGroup.filterOutDeveloperRolesInThisProject(): XdQuery<XdProjectRole> =
            projectRoles.query(not((XdProjectRole::role matches (XdRole::name eq "developer")) and (XdProjectRole::project eq this@XdProjectTeam.project)))

    /**
     * The alias is this team's uuid plus the suffix, so uuid "x" gives "x_team".
     */
    internal fun createTeamAsGroupAlias(): Unit = history.add(XdHistoryUUID.new(uuid + TEAM_AS_GROUP_ALIAS_SUFFIX, XdMergeAction.MERGE))

    companion object : XdUUIDObjectNaturalEntityType<XdProjectTeam>() {

        // Volatile so a change made by testWithGlobalTeamAllowed on one thread is seen by flushes
        // on other threads.
        @Volatile
        private var ALLOW_GLOBAL_TEAM = false

        const val TEAM_AS_GROUP_ALIAS_SUFFIX: String = "_team"
        const val TEAM_NAME_SUFFIX: String = " Team"

        fun new(project: XdProject): XdProjectTeam = new {
            // The uuid must exist before createTeamAsGroupAlias, because the alias is built from
            // it.
            initUUID()
            this.project = project

            createTeamAsGroupAlias()
        }

        /**
         * Allows changes to the global project team while [body] runs; for tests only.
         */
        fun <T> testWithGlobalTeamAllowed(body: () -> T): T {
            ALLOW_GLOBAL_TEAM = true
            try {
                return body()
            } finally {
                // The finally block resets the flag even when body throws.
                ALLOW_GLOBAL_TEAM = false
            }
        }
    }
}
