/*
 * A user group seen as a role holder and arranged in a tree through parent and subgroups. It has
 * users, teams, organizations and an optional project, with auto-join, all-users, removable and
 * two-factor flags.
 */
package jetbrains.jetpass.api.authority

import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Project

interface UserGroup : AuthorityHolder {
    val isAutoJoin: Boolean?
    val isRequiredTwoFactorAuthentication: Boolean?
    val isParentsRequireTwoFactorAuthentication: Boolean?
    val isAllUsers: Boolean?
    val isRemovable: Boolean?
    val description: String?
    val iconUrl: String?
    val parent: UserGroup?
    val subgroups: Iterable<@JvmWildcard UserGroup>
    val teams: Iterable<@JvmWildcard ProjectTeam>?
    val ownUsers: Iterable<@JvmWildcard User>?
    val users: Iterable<@JvmWildcard User>?
    val userCount: Int?
    val project: Project?
    val organizations: Iterable<@JvmWildcard Organization>?
}
