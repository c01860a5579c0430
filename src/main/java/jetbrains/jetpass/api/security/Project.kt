/*
 * A named project with a key, a description, icon data and flags, plus its resources, project
 * roles, team, owner and organization. Some members are vals and others are functions, and Java
 * callers see getter methods for both.
 */
package jetbrains.jetpass.api.security

import java.util.Calendar
import jetbrains.jetpass.api.NamedItem
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User

interface Project : NamedItem {
    val key: String?
    override val name: String
    val description: String?
    val creationTime: Calendar?
    val icon: String?
    val iconUrl: String?
    val isDefaultIcon: Boolean?
    val isMyFavorite: Boolean?
    val isGlobal: Boolean?
    val dashboard: String?
    fun getResources(): Iterable<@JvmWildcard Resource>?
    fun isArchived(): Boolean?
    fun getProjectRoles(): Iterable<@JvmWildcard ProjectRole>?
    fun getTransitiveProjectRoles(): Iterable<@JvmWildcard ProjectRole>?
    fun getTeam(): ProjectTeam
    fun getOwner(): User?
    fun getOrganization(): Organization?
}
