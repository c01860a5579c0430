/*
 * Wraps a team for one request: its users and groups are paged by the $skip and $top of the
 * matching sub-field query, while role and totals pass through unchanged.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.api.security.Team
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

/**
 * A team whose users and groups are paged as the request's fields ask (`users($skip=10,$top=10)`);
 * the totals still count the whole team.
 */
class FilteringTeam(private val team: Team, request: HttpServletRequest) : Team {
    private val fieldQuery = RequestFieldQuery(request)

    override fun getRole(): Role? = team.role
    /**
     * A null list counts as empty, so the result is never null.
     */
    override fun getUsers(): List<User> = (team.users ?: emptyList()).page("users")
    override fun getGroups(): List<UserGroup> = (team.groups ?: emptyList()).page("groups")
    override fun getUsersTotal(): Int? = team.usersTotal
    override fun getGroupsTotal(): Int? = team.groupsTotal

    /**
     * Skips first, then takes top when it is zero or more; a negative top means no limit. With
     * $skip=10,$top=10 on 25 users, this returns the 11th to the 20th.
     */
    private fun <T> Iterable<T>.page(field: String): List<T> = fieldQuery.getSubFieldQuery(field).let { query ->
        drop(query.skip).let { if (query.top >= 0) it.take(query.top) else it }
    }
}
