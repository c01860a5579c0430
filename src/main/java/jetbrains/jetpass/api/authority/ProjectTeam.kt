/*
 * A project's team seen as a role holder, with its groups, own users, all users, user count and
 * project.
 */
package jetbrains.jetpass.api.authority

import jetbrains.jetpass.api.security.Project

interface ProjectTeam : AuthorityHolder {
    val groups: Iterable<@JvmWildcard UserGroup>?
    val ownUsers: Iterable<@JvmWildcard User>?
    val users: Iterable<@JvmWildcard User>?
    val userCount: Int?
    val project: Project?
}
