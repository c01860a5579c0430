/*
 * Answers team questions between projects and user groups: membership checks, lookups in both
 * directions and query-level filtering.
 */
package jetbrains.youtrack.api.ring

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.XdQuery

interface RingTeamApi {
    fun isTeamMember(user: XdUser, project: XdProject): Boolean

    fun resolveTeam(uuid: String): XdUserGroup?

    fun getProjectTeam(project: XdProject): XdUserGroup?
    fun getTeamProject(group: XdUserGroup): XdProject?
    fun getProjectTeamAsQuery(project: XdProject): XdQuery<XdUserGroup>
    /**
     * Takes a group query and returns a narrowed query rather than materialized groups.
     */
    fun excludeTeamGroups(groups: XdQuery<XdUserGroup>): XdQuery<XdUserGroup>
}
