/*
 * A named organization with a non-null key, a description, an email domain, icon data and a
 * creation time. It also lists its projects, users, groups, teams and organization roles. Its
 * collections are declared non-null, while its counts and flags are nullable.
 */
package jetbrains.jetpass.api.security

import java.util.Calendar
import jetbrains.jetpass.api.NamedItem
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup

interface Organization : NamedItem {
    val key: String
    override val name: String
    val description: String?
    val emailDomain: String?
    val creationTime: Calendar?
    val icon: String?
    val iconUrl: String?
    val isDefaultIcon: Boolean?
    val projects: Iterable<@JvmWildcard Project>
    val projectsCount: Int?
    val ownUsers: Iterable<@JvmWildcard User>
    val users: Iterable<@JvmWildcard User>
    val groups: Iterable<@JvmWildcard UserGroup>
    val teams: Iterable<@JvmWildcard ProjectTeam>
    val organizationRoles: Iterable<@JvmWildcard OrganizationRole>
    val isAllUsers: Boolean?
}
